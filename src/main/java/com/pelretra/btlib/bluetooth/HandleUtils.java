/*
 * Process-wide singleton that wraps the main looper, so callers on binder threads can post
 * Runnables to the UI thread.
 */
package com.pelretra.btlib.bluetooth;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts listener callbacks to the main thread.
 */
public class HandleUtils {
    private static final HandleUtils instance = new HandleUtils();

    public static HandleUtils getInstance() {
        return instance;
    }

    public boolean post(Runnable runnable) {
        // Uses a fresh Handler per call; returns false when the main looper is exiting.
        return new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Runs before messages that are already queued.
     */
    public boolean postAtFrontOfQueue(Runnable runnable) {
        return new Handler(Looper.getMainLooper()).postAtFrontOfQueue(runnable);
    }
}
