/*
 * When run, calls onHide on the TorchFragment it was built with.
 */
package com.solrorex.fragment;

/**
 * Ends the 1 min and 30 s modes.
 */
class CycleStopRunnable implements Runnable {
    final TorchFragment owner;

    CycleStopRunnable(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onHide();
    }
}
