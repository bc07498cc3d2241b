package com.bribeno.xingbooktv.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Caches server responses as Java-serialised files in the app's files folder. A file older than
 * CACHE_TIME counts as expired.
 */
public class CacheServerResponse {
    /**
     * How long a cached response stays usable, in ms: one day.
     */
    private static final long CACHE_TIME = 24 * 60 * 60 * 1000L;

    /**
     * True when the file is missing or expired, so the cache must not be used.
     */
    public static boolean isCacheDataFailure(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return !file.exists() || System.currentTimeMillis() - file.lastModified() > CACHE_TIME;
    }

    /**
     * The cached object, or null when the file is missing or cannot be read.
     */
    public static Object readObject(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the object over any earlier file. The object must be Serializable; false on any
     * error.
     */
    public static boolean saveObject(Context context, String fileName, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
