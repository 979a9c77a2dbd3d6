package com.solrorex.task;

class DebounceRescheduleTask implements Runnable {
    final DebounceFireTask timer;

    DebounceRescheduleTask(DebounceFireTask timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        // Posts the Debouncer's current timer, using this timer's delay. After a stop and restart,
        // that timer can be a newer instance.
        if (timer.debouncer.timer != null) {
            timer.debouncer.handler.postDelayed(timer.debouncer.timer, timer.delay);
        }
    }
}
