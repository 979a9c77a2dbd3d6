/*
 * The union interstitial changes only the request. Parsing, completion and tracking come from
 * UnionAdBase.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.newbee.request.RequestBuilder;
import com.ucweb.union.net.Request;

/**
 * A union interstitial: asked for with the half-screen request; its data is kept for showing.
 */
public final class UnionInterstitialAd extends UnionAdBase {

    public UnionInterstitialAd(AdConfig adConfig, UnionAdListener listener) {
        super(adConfig, listener);
    }

    @Override
    public Request buildRequest() {
        // Replaces the base request.
        return RequestBuilder.buildHalfScreenRequest(adConfig);
    }
}
