/*
 * Runs submitted tasks one at a time, in submission order, on TaskThreadPool. Each task is wrapped
 * in a SerialRunnable that calls scheduleNext when it finishes. execute only starts a task itself
 * when none is active. runSerially shares one lazily created instance.
 */
package com.solrorex.task;

import com.welvotro.util.CircularBuffer;

import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    private static SerialExecutor sInstance;

    public static synchronized void runSerially(Runnable runnable) {
        if (sInstance == null)
            sInstance = new SerialExecutor();
        sInstance.execute(runnable);
    }

    final CircularBuffer<Runnable> tasks;
    Runnable active;

    public SerialExecutor() {
        tasks = new CircularBuffer<>();
    }

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(new SerialRunnable(this, r));
        if (active == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            TaskThreadPool.getInstance().execute(active);
        }
    }
}
