/*
 * Callbacks that NativeAdDelegate forwards from the SDK, each carrying the NativeAd concerned.
 */
package com.welvotro.sdk.ads;

/**
 * Ad events, called on the main thread.
 */
public interface AdListener {
    void onAdError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdShowed(Ad ad);

    void onAdClosed(Ad ad);

    void onAdClicked(Ad ad);
}
