package com.solrorex.fragment;

/**
 * The auto-off: turns the torch off after the configured delay.
 */
class ModeTickRunnable implements Runnable {
    final TorchFragment owner;

    ModeTickRunnable(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onHide();
    }
}
