/*
 * Provides two process-wide executors from one eagerly created instance. getExecutor posts each
 * task to the main looper, and io queues tasks on a single background thread.
 */
package com.alrerix.music7080.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's executors: getExecutor runs work on the main thread (its callers touch views), io on
 * a background thread.
 */
public final class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    /**
     * Each task gets a fresh Handler on the main looper, and tasks still run in the order they
     * were posted.
     */
    private final Executor mainThread = runnable -> new Handler(Looper.getMainLooper()).post(runnable);
    private final ExecutorService io = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AppExecutors-io");
        // Marked as a daemon, so a pending io task never keeps the process's JVM alive at exit.
        thread.setDaemon(true);
        return thread;
    });

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return mainThread;
    }

    public Executor io() {
        return io;
    }
}
