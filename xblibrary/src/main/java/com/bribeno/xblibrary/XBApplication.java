package com.bribeno.xblibrary;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application. The instance is set first in onCreate, since Constant builds its paths
 * from getApplication() when it is first read.
 */
public class XBApplication extends Application {
    /**
     * Billing channel: "dangbei_tv_store", "ali_tv_store", "xiaomi_tv_store" or any other (WeChat QR).
     */
    public static String CHANNEL = "dangbei_tv_store";
    /**
     * Sent as the "ver" header and the "ver=" query.
     */
    public static String version = "2.0.0";
    /**
     * Xiaomi billing app id, parsed with Long.parseLong.
     */
    public static String XIAOMI_APPID = "10000001";
    private static XBApplication application;

    public static XBApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        initImageLoader();
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
