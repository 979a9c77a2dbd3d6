/*
 * Bridges the newbee banner helper to the mediation BannerAdapter. load() creates a helper that
 * reports back through the NewbeeListener methods, and these become AdAdapter events: 1000 with
 * the error, 1001 on load, 1002 on show and 1004 on click. Close is ignored.
 */
package com.ucweb.union.ads.mediation.adapter.newbee;

import android.view.View;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.BannerAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.newbee.NewbeeBannerHelper;
import com.ucweb.union.ads.newbee.NewbeeListener;

public final class NewbeeBannerAdapter extends BannerAdapter implements NewbeeListener {
    /**
     * Created by load(). onShown() and getView() dereference it, so they need a prior load() or
     * they throw NullPointerException.
     */
    private NewbeeBannerHelper helper;

    public NewbeeBannerAdapter(String adType, AdConfig config) {
        super(adType,config);
    }

    @Override
    public final void onShown() {
        helper.show();
    }

    @Override
    public final View getView() {
        return helper.view;
    }

    @Override
    public final void load() {
        // Each load() replaces the helper, so getView() returns the view of the latest one.
        helper = new NewbeeBannerHelper(config,this);
        helper.loader.load();
    }

    @Override
    public final void onAdError(AdError error) {
        eventBus.post(new AdAdapter.Event(this, 1000, adType, error));
    }

    @Override
    public final void onAdLoaded() {
        eventBus.post(new AdAdapter.Event(this, 1001, adType));
    }

    @Override
    public final void onAdShown() {
        eventBus.post(new AdAdapter.Event(this, 1002, adType));
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdClicked() {
        eventBus.post(new AdAdapter.Event(this, 1004, adType));
    }
}
