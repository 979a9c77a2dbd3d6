/*
 * Callbacks a union ad sends its adapter, from UnionAdBase and its subclasses.
 */
package com.ucweb.union.ads.union;

import com.welvotro.sdk.ads.AdError;

/**
 * What a union ad tells its adapter. The adapters post onAdShown as event 1002, onAdClicked as
 * 1004 and onAdLeftApp as the interstitial closed (1003).
 */
public interface UnionAdListener {

    void onAdLoaded();

    void onAdLeftApp();

    void onAdShown();

    void onAdClicked();

    void onError(AdError error);
}
