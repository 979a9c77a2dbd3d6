/*
 * Passes each impression callback to the owning TorchFragment's sendImpressionBroadcast, with the
 * id of its nativeAd at that moment.
 */
package com.solrorex.fragment;

import com.solrorex.view.ShakeCallback;

class ShakeListener implements ShakeCallback {
    final TorchFragment owner;

    ShakeListener(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImpression() {
        owner.sendImpressionBroadcast(owner.nativeAd.getId());
    }
}
