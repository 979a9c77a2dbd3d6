/*
 * Names each new thread "AsyncTask #" followed by a counter that starts at 1, giving AsyncTask #1,
 * AsyncTask #2 and so on.
 */
package com.solrorex.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    TaskThreadFactory() {
    }

    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + this.threadCount.getAndIncrement());
    }
}
