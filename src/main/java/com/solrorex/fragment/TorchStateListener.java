/*
 * Mirrors torch state changes onto TorchFragment. Enabling selects switchView and sets switchOn.
 * Disabling calls stopAll first, even when switchView is gone, and then clears both.
 */
package com.solrorex.fragment;

import com.solrorex.receiver.TorchStateCallback;

class TorchStateListener implements TorchStateCallback {
    final TorchFragment owner;

    TorchStateListener(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEnabled() {
        // switchOn follows switchView and is only updated while switchView exists.
        if (owner.switchView != null) {
            owner.switchView.setSelected(true);
            owner.switchOn = true;
        }
    }

    @Override
    public void onDisabled() {
        owner.stopAll();
        if (owner.switchView != null) {
            owner.switchView.setSelected(false);
            owner.switchOn = false;
        }
    }
}
