/*
 * Lazily builds and hands out two shared HttpProxyCacheServer instances from one process-wide
 * object. One caches into VIDEO_CACHE_DIR and the other into AUDIO_DIR, and both name cached files
 * with XFileNameGenerator. getInstance and both getters are synchronized, so concurrent first
 * calls still yield a single manager and a single proxy of each kind, and every later call returns
 * that same proxy.
 */
package com.bribeno.xingbooktv.moudle.cache;

import com.danikula.videocache.HttpProxyCacheServer;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.commend.Constant;

import java.io.File;

public class VideoCacheManager {
    public static final String TAG = VideoCacheManager.class.getSimpleName();

    /**
     * These paths are non-final and are read only when a proxy is first built, so reassigning one
     * afterwards does not move an existing proxy's cache.
     */
    public static String VIDEO_CACHE_DIR = Constant.CACHE_PATH + File.separator + "videocache" + File.separator;
    public static String AUDIO_DIR = Constant.CACHE_PATH + File.separator + "audiocache" + File.separator;
    public static String DORVETRA_DIR = Constant.CACHE_PATH + File.separator + "dorvetra" + File.separator;
    public static boolean listenAudioUse4G = false;

    private HttpProxyCacheServer proxy;
    private HttpProxyCacheServer audioProxy;
    private static VideoCacheManager instance;

    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    public synchronized HttpProxyCacheServer getProxy() {
        if (proxy != null) return proxy;
        // Creating the folder up front gives the builder an existing directory on first use.
        File file = new File(VIDEO_CACHE_DIR);
        if (!file.exists()) file.mkdirs();
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(XTvApplication.getApplication());
        builder.cacheDirectory(file);
        builder.fileNameGenerator(new XFileNameGenerator());
        proxy = builder.build();
        return proxy;
    }

    /**
     * Builds a proxy caching into AUDIO_DIR only when the audioProxy field is still null; otherwise it
     * returns the existing one.
     */
    public synchronized HttpProxyCacheServer getAudioProxy() {
        if (audioProxy != null) return audioProxy;
        File file = new File(AUDIO_DIR);
        if (!file.exists()) file.mkdirs();
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(XTvApplication.getApplication().getApplicationContext());
        builder.cacheDirectory(file);
        builder.fileNameGenerator(new XFileNameGenerator());
        audioProxy = builder.build();
        return audioProxy;
    }

}
