/*
 * Reads and writes typed values in one private SharedPreferences file that every method opens by
 * the same name, so they all share one key space. Writes go through apply, which updates the
 * in-memory copy at once and writes to disk in the background. Reads fall back to 0, the empty
 * string or the caller's default when a key is missing.
 */
package com.dorvetra.rxhttp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class StorageUtils {
    private static SharedPreferences getSP(Context context){
        return context.getSharedPreferences("mgxb", Context.MODE_PRIVATE);
    }

    public static void saveConfig4Int(Context context, String key, int val){
        SharedPreferences sp = getSP(context);
        SharedPreferences.Editor editor= sp.edit();
        editor.putInt(key, val);
        editor.apply();        //提交保存
    }

    public static void saveConfig4String(Context context, String key, String val){
        SharedPreferences sp = getSP(context);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * A missing key and a stored 0 both return 0. Asking for an int under a key saved with another
     * type throws ClassCastException, which this method does not catch.
     */
    public static int getConfig4Int(Context context, String key){
        SharedPreferences sp = getSP(context);
        return sp.getInt(key, 0);
    }

    public static String getConfig4String(Context context, String key){
        SharedPreferences sp = getSP(context);
        return sp.getString(key, "");
    }


    /**
     * Unlike the int and string readers, this one catches any exception, such as a type mismatch
     * on the key, and returns defValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        boolean value = defValue;
        try {
            SharedPreferences sp = getSP(context);
            if (sp != null) {
                value = sp.getBoolean(key, defValue);
            }
        } catch (Exception cache) {
            cache.printStackTrace();
        }

        return value;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences sp = getSP(context);
            if (sp == null) {
                return;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception cache) {
            cache.printStackTrace();
        }
    }

    public static void saveConfig4long(Context context, String key, long val){
        Log.e("NSM", key + ":" + val);
        SharedPreferences sp = getSP(context);
        SharedPreferences.Editor editor= sp.edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public static long getConfig4long(Context context, String key){
        SharedPreferences sp = getSP(context);
        return sp.getLong(key, 0);
    }


    /**
     * 清除保存数据
     */
    public static void clearData(Context context){
        SharedPreferences sp = getSP(context);
        // Removes every key in the file, whichever setter wrote it.
        sp.edit().clear().apply();
    }
}
