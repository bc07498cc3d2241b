/*
 * Lazily creates one shared AppExecutors holding three executors for disk work, network work and
 * the UI thread.
 */
package com.dorvetra.rxhttp;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools: one thread for disk IO, a small pool for network IO, and the main thread.
 */
public class AppExecutors {

    private static AppExecutors instance;

    private final Executor diskIO;
    private final Executor networkIO;
    private final Executor mainThread;

    private AppExecutors() {
        // Disk tasks run one after another, in submission order, on a single thread.
        diskIO = Executors.newSingleThreadExecutor();
        // At most three network tasks run at a time; further tasks wait in the pool's queue.
        networkIO = Executors.newFixedThreadPool(3);
        mainThread = new MainThreadExecutor();
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public synchronized static AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // post only queues the task on the main looper, so execute returns at once even when
            // called on the main thread.
            mainThreadHandler.post(command);
        }
    }
}
