/*
 * Posts runnables to a Handler on the main looper. Any thread may call it, and the runnables run
 * on the main thread in the order they were posted.
 */
package com.ucweb.union.base.component;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class MainHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static void post(Runnable runnable) {
        // Returns at once; the runnable runs later, not inline.
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of this same runnable instance.
        handler.removeCallbacks(runnable);
    }
}
