/*
 * Debouncer subclass that registers itself as the listener, runs on a SerialExecutor and flips the
 * torch on every onDebounce, so repeated callbacks make it blink.
 */
package com.solrorex.timer;

import com.solrorex.manager.TorchController;
import com.solrorex.task.DebounceCallback;
import com.solrorex.task.Debouncer;
import com.solrorex.task.SerialExecutor;

/**
 * Blinks the torch: each period it turns the torch on or off in turn.
 */
public class PulseTimer extends Debouncer implements DebounceCallback {
    /**
     * The timer's own record of the torch, never read back from TorchController; it starts false,
     * so the first callback turns the torch on.
     */
    private boolean lit;

    public PulseTimer(long periodMs) {
        super(periodMs);
        setListener(this);
        setExecutor(new SerialExecutor());
    }

    @Override
    public void onDebounce() {
        lit = !lit;
        if (lit) {
            TorchController.turnOn();
        } else {
            TorchController.turnOff();
        }
    }
}
