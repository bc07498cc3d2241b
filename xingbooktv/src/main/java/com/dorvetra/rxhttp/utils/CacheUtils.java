/*
 * Frees storage by emptying the application context's internal and external cache folders, and
 * returns early when no main context is set; the helper deletes entries depth first and leaves
 * both cache folders themselves in place.
 */
package com.dorvetra.rxhttp.utils;

import android.content.Context;

import com.dorvetra.rxhttp.HttpApplication;

import java.io.File;

/**
 * Frees disk space, e.g. after a SQLiteFullException: empties the app's internal and external
 * cache folders.
 */
public class CacheUtils {

    public static void deleteBookCache() {
        Context context = HttpApplication.getMainContext();
        if (context == null) {
            return;
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Emptied first, since File.delete does not remove a directory that still holds
                // entries.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
