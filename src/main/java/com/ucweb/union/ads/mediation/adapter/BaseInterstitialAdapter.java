/*
 * Base for interstitial adapters. Its only addition is posting an event on the adapter's bus when
 * the ad is shown.
 */
package com.ucweb.union.ads.mediation.adapter;

import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * An interstitial adapter ends its load with the loaded ad. Being shown is posted as event 1002,
 * as the banner adapters post it.
 */
public abstract class BaseInterstitialAdapter extends AdAdapter {
    public BaseInterstitialAdapter(String adType, AdConfig config) {
        super(adType, config);
    }

    @Override
    public void onShown() {
        // Type 1002 is the type AdController forwards and AppController turns into onAdShowed.
        eventBus.post(new Event(this, 1002, adType));
    }
}
