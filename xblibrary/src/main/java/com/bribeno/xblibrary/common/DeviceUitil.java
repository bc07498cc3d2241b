package com.bribeno.xblibrary.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device facts sent to the server: the udid header and the RAM size.
 */
public class DeviceUitil {
    private Context context;

    public DeviceUitil(Context context) {
        this.context = context;
    }

    /**
     * ANDROID_ID; without one, a random id made once and kept in the "device" preferences.
     */
    public String getUDID() {
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (udid == null || udid.isEmpty()) {
            SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            udid = sp.getString("udid", null);
            if (udid == null) {
                udid = UUID.randomUUID().toString();
                sp.edit().putString("udid", udid).apply();
            }
        }
        return udid;
    }

    /**
     * 总内存，单位MB
     */
    public long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem / 1024 / 1024;
    }
}
