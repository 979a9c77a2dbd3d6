/*
 * Operations NativeAd calls on the SDK. Apart from loadAd, which takes a delegate carrying the
 * placement and params, each is keyed by the placement that onAdLoaded reported.
 */
package com.welvotro.sdk.ads.Interface;

import android.view.View;
import android.view.ViewGroup;

import com.welvotro.sdk.ads.NativeAdAssets;
import com.welvotro.sdk.ads.common.AdDelegate;

/**
 * The SDK's native ads, by placement. Calls are made on the main thread.
 */
public interface INativeController {
    /**
     * Runs the mediation for the delegate's request; the result comes back through the delegate.
     */
    void loadAd(AdDelegate delegate);

    /**
     * NativeAd.setAdChoicesView treats a null return as "leave the slot empty".
     */
    View getAdChoicesView(String placement);

    View getMediaView(String placement);

    NativeAdAssets nativeAdAssets(String placement);

    void registerViewForInteraction(String placement, ViewGroup container, View... clickableViews);
}
