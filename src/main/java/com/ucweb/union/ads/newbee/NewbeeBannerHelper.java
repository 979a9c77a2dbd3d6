/*
 * Wraps a NewbeeAd as a banner. The helper is the ad's listener, so on a load it builds the view
 * first and then forwards every event to the outer listener unchanged.
 */
package com.ucweb.union.ads.newbee;

import android.view.View;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * A newbee banner: a NewbeeAd whose view is made once it has loaded. The ad's events pass on to
 * the listener.
 */
public final class NewbeeBannerHelper implements NewbeeListener {

    private final NewbeeListener listener;
    private final NewbeeAd ad;
    public final AdLoadRunner loader;
    public View view;

    public NewbeeBannerHelper(AdConfig adConfig, NewbeeListener listener) {
        this.listener = listener;
        // Passing this, not the outer listener, lets the helper build its view before the outer
        // listener hears of the load.
        this.ad = new NewbeeAd(adConfig, this);
        // The same runner as the ad's, so calling loader.load() loads this banner.
        this.loader = ad.loader;
    }

    /**
     * The banner is on screen: its impression is reported.
     */
    public void show() {
        // Nothing here checks that the ad has loaded or that show ran only once.
        ad.reportImpress();
    }

    @Override
    public void onAdError(AdError error) {
        listener.onAdError(error);
    }

    @Override
    public void onAdLoaded() {
        // The view is set before forwarding, so the outer listener can read view inside its
        // onAdLoaded.
        view = ad.adView.createView();
        listener.onAdLoaded();
    }

    @Override
    public void onAdShown() {
        listener.onAdShown();
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();
    }
}
