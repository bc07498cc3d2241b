package com.bribeno.xingbooktv.commend;

import android.os.Environment;

import java.io.File;

/**
 * App-wide values. sChannel is set by XTvApplication at start.
 */
public class Constant {
    /**
     * Store channel, such as "dangbei_tv_store".
     */
    public static String sChannel = "";
    /**
     * Rows asked for per page; a shorter page is the last one.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Root folder of the media caches.
     */
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory() + File.separator + "xingbooktv";
}
