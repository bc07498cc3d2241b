/*
 * Reads the device's total RAM from ActivityManager and converts it to whole megabytes.
 */
package com.bribeno.xingbooktv.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device facts.
 */
public class AppUtils {

    /**
     * Total memory of the device in MB.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Integer division drops the remainder, e.g. 2147483647 bytes gives 2047 MB.
        return memoryInfo.totalMem / (1024 * 1024);
    }
}
