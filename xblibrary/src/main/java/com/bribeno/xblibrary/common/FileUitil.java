package com.bribeno.xblibrary.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text cache files (the home JSON in Constant.DOWNLOAD_CACHE) and boot images (Constant.CACHE_PATH).
 */
public class FileUitil {

    /**
     * Writes text as UTF-8 to dir + name, replacing the file and creating dir.
     */
    public static void writeTxtToFile(String text, String dir, String name) {
        new File(dir).mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The file's text, or null when it is absent or unreadable.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Saves a boot image as Constant.CACHE_PATH + name. It is written to a file of its own and
     * renamed once whole: the image loader saves on its own thread, and a start that reads the
     * boot image meanwhile gets the old file or none, never half of it.
     */
    public static void saveBitmap(String name, Bitmap bitmap) {
        File dir = new File(Constant.CACHE_PATH);
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            File part = File.createTempFile(name, ".part", dir);
            out = new FileOutputStream(part);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            close(out);
            out = null;
            part.renameTo(new File(dir, name));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The boot image saved under name, or null when there is none.
     */
    public static Bitmap getBootBitmap(String name) {
        File file = new File(Constant.CACHE_PATH, name);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
