/*
 * Holds the SDK's shared executor.
 */
package com.ucweb.union.base.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ThreadPools {
    /**
     * The SDK's background work: stats, network requests, start tasks.
     */
    public static final Executor background = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "union-background");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPools() {
    }
}
