/*
 * Contract between the host and the SDK for one load. The SDK reads placementId and params to run
 * the request, then reports through the callbacks. The placement passed to onAdLoaded becomes the
 * key for later controller calls.
 */
package com.welvotro.sdk.ads.common;

import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.base.Params;

/**
 * One ad request as the host hands it to the SDK, and the way back to the host's ad. The SDK
 * calls back on the main thread.
 */
public interface AdDelegate {
    /**
     * The request's placement (its pub); null when the SDK picks it from the router pairs.
     */
    String placementId();

    Params params();

    /**
     * @param placementId the placement the ad was loaded for, the key of the SDK's other calls
     * @param advertiser  the network that gave the ad
     */
    void onAdLoaded(String placementId, String advertiser);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();
}
