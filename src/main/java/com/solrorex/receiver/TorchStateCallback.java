/*
 * Interface that LTFlashControlReceiver calls with the torch's new state.
 */
package com.solrorex.receiver;

/**
 * Told when the torch was turned on or off outside the screen.
 */
public interface TorchStateCallback {
    void onEnabled();

    void onDisabled();
}
