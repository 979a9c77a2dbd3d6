/*
 * While the debouncer is not running, marks it running and creates the timer on the first start,
 * or removes the pending timer on later starts. It then posts the timer on the main handler after
 * delayMillis. A start while already running does nothing.
 */
package com.solrorex.task;

class DebounceStartTask implements Runnable {
    final Debouncer debouncer;

    DebounceStartTask(final Debouncer debouncer) {
        this.debouncer = debouncer;
    }

    @Override
    public void run() {
        if (!debouncer.running) {
            debouncer.running =  true;
            if (debouncer.timer == null) {
                debouncer.timer = new DebounceFireTask(debouncer, debouncer.delayMillis);
            } else {
                debouncer.handler.removeCallbacks(debouncer.timer);
            }
            debouncer.handler.postDelayed(debouncer.timer,
                    debouncer.delayMillis);
        }
    }
}
