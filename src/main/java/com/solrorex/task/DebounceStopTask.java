/*
 * Removes any pending timer from the handler, marks the debouncer stopped and drops the timer, so
 * the next start creates a fresh one.
 */
package com.solrorex.task;

class DebounceStopTask implements Runnable{
    final Debouncer debouncer;

    DebounceStopTask(Debouncer debouncer) {
        this.debouncer = debouncer;
    }

    @Override
    public void run() {
        debouncer.handler.removeCallbacks(debouncer.timer);
        debouncer.running = false;
        debouncer.timer = null;
    }
}
