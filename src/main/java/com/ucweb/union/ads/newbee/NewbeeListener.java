/*
 * Callbacks a newbee ad sends its adapter.
 */
package com.ucweb.union.ads.newbee;

import com.welvotro.sdk.ads.AdError;

/**
 * What a newbee ad tells its adapter: the load's outcome, then its impression, click and close.
 */
public interface NewbeeListener {

    void onAdError(AdError error);

    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdClicked();
}
