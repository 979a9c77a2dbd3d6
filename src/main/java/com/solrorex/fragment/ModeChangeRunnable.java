/*
 * Switches the torch fragment to a mode later; the mode number is fixed when the runnable is
 * built.
 */
package com.solrorex.fragment;

class ModeChangeRunnable implements Runnable {
    final TorchFragment owner;
    final int mode;

    ModeChangeRunnable(TorchFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The old mode's timers stop before the new mode starts.
        owner.stopAllTimers();
        owner.applyMode(mode);
    }
}
