/*
 * Uses a CountDownTimer to step the torch through the SOS pattern one unit at a time and restarts
 * the countdown whenever it ends.
 */
package com.solrorex.timer;

import android.os.CountDownTimer;

import com.solrorex.manager.TorchController;

/**
 * Flashes SOS in Morse (... --- ...) until cancelled. Each character of PATTERN is one unit of
 * time, 1 for light and 0 for dark: a dot is one unit, a dash three, with one unit between
 * signals, three between letters and seven before the pattern repeats.
 */
public class SosTimer extends CountDownTimer {
    /**
     * The pattern is 34 units long: 5 + 3 + 11 + 3 + 5 + 7.
     */
    static final String PATTERN = "10101" + "000" + "11101110111" + "000" + "10101" + "0000000";
    static final long UNIT = 250L;

    public SosTimer() {
        // One countdown covers the whole pattern, 34 × 250 = 8500 ms, with a tick every unit.
        super(PATTERN.length() * UNIT, UNIT);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed time divided by the unit picks the slot. With 8250 ms left, (8500 − 8250) / 250
        // = 1, the dark gap after the first dot. While time remains, slot stays between 0 and 33.
        int slot = (int) ((PATTERN.length() * UNIT - millisUntilFinished) / UNIT);
        if (PATTERN.charAt(slot) == '1') {
            TorchController.turnOn();
        } else {
            TorchController.turnOff();
        }
    }

    @Override
    public void onFinish() {
        // Starting again on finish loops the pattern until cancel is called.
        start();
    }
}
