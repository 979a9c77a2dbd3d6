/*
 * Holds the debounce state shared with the start and stop tasks, which run through the executor so
 * changes apply in order. Timers post on a main-thread handler. setExecutor must be called before
 * start or stop. The constructor overwrites the one-minute default delay.
 */
package com.solrorex.task;

import android.os.Handler;
import android.os.Looper;

public class Debouncer {
    DebounceFireTask timer;
    long delayMillis = 60000L;
    boolean running = false;
    DebounceCallback listener;
    Handler handler = new Handler(Looper.getMainLooper());
    SerialExecutor executor;

    public Debouncer(long duration) {
        this.delayMillis = duration;
    }

    public void start() {
        executor.execute(new DebounceStartTask(this));
    }

    public void stop() {
        executor.execute(new DebounceStopTask(this));
    }

    public void setListener(DebounceCallback listener) {
        this.listener = listener;
    }

    public void setExecutor(SerialExecutor executor) {
        this.executor = executor;
    }

}
