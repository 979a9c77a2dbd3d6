/*
 * Adds no behaviour to NewbeeAd: it only names the interstitial form of the ad.
 */
package com.ucweb.union.ads.newbee;

import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * A newbee interstitial: loaded as a NewbeeAd, whose data it keeps for showing.
 */
public final class NewbeeInterstitialHelper extends NewbeeAd {

    public NewbeeInterstitialHelper(AdConfig adConfig, NewbeeListener listener) {
        super(adConfig, listener);
    }
}
