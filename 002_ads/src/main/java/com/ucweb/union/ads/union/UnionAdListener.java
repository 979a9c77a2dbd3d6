package com.ucweb.union.ads.union;

import com.welvotro.sdk.ads.AdError;

/**
 * What a union ad tells its adapter. The adapters read onAdClosed as the ad shown (event 1002),
 * onAdRewarded as the ad clicked (1004) and onAdLeftApp as the interstitial closed (1003); the
 * union ads call them at those moments.
 */
public interface UnionAdListener {

    void onAdLoaded();

    void onAdLeftApp();

    void onAdClosed();

    void onAdRewarded();

    void onError(AdError error);
}
