package com.solrorex.task;

class DebounceRescheduleTask implements Runnable {
    final DebounceFireTask timer;

    DebounceRescheduleTask(DebounceFireTask timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        // Posts this timer again unless a stop (and maybe a restart, which posts its own timer)
        // replaced it meanwhile.
        if (timer.debouncer.timer == timer) {
            timer.debouncer.handler.postDelayed(timer, timer.delay);
        }
    }
}
