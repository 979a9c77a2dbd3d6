/*
 * Passes each click to the owning TorchFragment's sendClickBroadcast, with the id of whatever
 * nativeAd it holds then.
 */
package com.solrorex.fragment;

import android.view.View;

class TorchClickListener implements View.OnClickListener{
    final TorchFragment owner;

    TorchClickListener(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendClickBroadcast(owner.nativeAd.getId());
    }
}
