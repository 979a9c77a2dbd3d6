/*
 * Adds nothing to CycleStopRunnable: running it also calls the owner's onHide.
 */
package com.solrorex.fragment;

/**
 * The auto-off: turns the torch off after the configured delay, the way CycleStopRunnable ends a
 * timed mode.
 */
class ModeTickRunnable extends CycleStopRunnable {
    ModeTickRunnable(TorchFragment owner) {
        super(owner);
    }
}
