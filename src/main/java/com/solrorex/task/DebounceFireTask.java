/*
 * Runs the debouncer's listener, then hands rescheduling to its executor, so this timer repeats
 * after delay.
 */
package com.solrorex.task;

class DebounceFireTask implements Runnable {
    final Debouncer debouncer;
    long delay;

    public DebounceFireTask(final Debouncer debouncer, long delay) {
        this.debouncer = debouncer;
        this.delay = delay;
    }

    @Override
    public void run() {
        // A null listener only skips the callback; the reschedule step still runs.
        if (debouncer.listener != null) {
            debouncer.listener.onDebounce();
        }
        // schedule the next run unless stopped meanwhile
        debouncer.executor.execute(new DebounceRescheduleTask(this));
    }
}
