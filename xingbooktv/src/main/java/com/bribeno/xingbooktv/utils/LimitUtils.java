/*
 * Tracks reading time for an anti-addiction limit, storing a running total and the end time of the
 * last session. setStartReadTime opens a session, and addTime closes it and adds its length to the
 * total on the disk executor. isLimit compares the stored values against 30 minutes.
 */
package com.bribeno.xingbooktv.utils;

import android.content.Context;

import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.utils.StorageUtils;
import com.bribeno.xingbooktv.XTvApplication;

/**
 * Description: 防沉迷
 */
public class LimitUtils {
    private long startReadTime = 0;
    private long endReadTime = 0;

    public LimitUtils() {

    }

    public void setStartReadTime() {
        // Only the first call in a session records the start; later calls before addTime keep the
        // earlier time.
        if (startReadTime == 0) {
            startReadTime = System.currentTimeMillis();
        }
    }

    public void addTime() {
        if (startReadTime == 0) {
            return;
        }

        endReadTime = System.currentTimeMillis();

        final long add = endReadTime - startReadTime;
        final long end = endReadTime;
        // Zeroing the start before queuing the write makes a repeated addTime return early, so one
        // span is never counted twice.
        startReadTime = 0;

        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                long currentTime = StorageUtils.getConfig4long(XTvApplication.getApplication(), "read-time");
                StorageUtils.saveConfig4long(XTvApplication.getApplication(), "read-time", currentTime + add);
                StorageUtils.saveConfig4long(XTvApplication.getApplication(), "read-time-at", end);
                // The session was cleared before this task was queued.
            }
        });
    }

    public static void isLimit(Context ctx, OnLimitCallback callback) {
        long readTime = StorageUtils.getConfig4long(XTvApplication.getApplication(), "read-time");
        long currentTimeAt = StorageUtils.getConfig4long(XTvApplication.getApplication(), "read-time-at");
        long currentTime = System.currentTimeMillis();

        // 距上次阅读已超过30分钟，重置累计阅读时长
        if (currentTime - currentTimeAt >= 1000 * 60 * 30) {
            callback.unlimit();

            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    StorageUtils.saveConfig4long(XTvApplication.getApplication(), "read-time", 0L);
                    StorageUtils.saveConfig4long(XTvApplication.getApplication(), "read-time-at", currentTime);
                }
            });
            return;
        }

        // Example: with the last session ending 10 minutes ago and 35 minutes stored, 35 ≥ 30, so
        // limit is called.
        if (readTime < 1000 * 60 * 30) {
            callback.unlimit();
        } else {
            callback.limit();
        }
    }

    public interface OnLimitCallback {
        void limit();
        void unlimit();
    }
}
