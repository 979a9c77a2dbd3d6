/*
 * Bridges SDK callbacks to one NativeAd and its current listener. onAdLoaded records the placement
 * and advertiser on the owner before notifying, so getId and the placement-keyed calls already
 * work inside the listener.
 */
package com.welvotro.sdk.ads;

import com.welvotro.sdk.ads.common.AdDelegate;
import com.welvotro.sdk.base.Params;

/**
 * One load of a NativeAd as handed to the SDK; the SDK's results come back to the owner.
 */
final class NativeAdDelegate implements AdDelegate {
    final NativeAd owner;
    private final String placement;
    private final Params params;

    NativeAdDelegate(NativeAd owner, String placement, Params params) {
        this.owner = owner;
        this.placement = placement;
        this.params = params;
    }

    @Override
    public String placementId() {
        return placement;
    }

    @Override
    public Params params() {
        return params;
    }

    @Override
    public void onAdLoaded(String placementId, String advertiser) {
        // The SDK's placement replaces the requested one, which may have been null.
        owner.placement = placementId;
        owner.advertiser = advertiser;
        // The listener is read at call time, so one set after loadAd still receives the events; a
        // null listener throws.
        owner.listener.onAdLoaded(owner);
    }

    @Override
    public void onAdError(AdError error) {
        owner.listener.onAdError(owner, error);
    }

    @Override
    public void onAdShowed() {
        owner.listener.onAdShowed(owner);
    }

    @Override
    public void onAdClicked() {
        owner.listener.onAdClicked(owner);
    }

    @Override
    public void onAdClosed() {
        owner.listener.onAdClosed(owner);
    }
}
