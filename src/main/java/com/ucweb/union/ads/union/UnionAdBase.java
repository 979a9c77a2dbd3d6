/*
 * A base load for union ads over the newbee AdLoadRunner. buildRequest makes the request.
 * onResponse keeps the reply's first element as data and accepts every reply. onComplete then
 * reports a load, or NO_FILL when data is null. After a load, recordImpression and recordClick
 * send the tracking URLs and tell the listener. Subclasses change the request or add work before
 * super.onComplete().
 */
package com.ucweb.union.ads.union;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.newbee.AdLoadRunner;
import com.ucweb.union.ads.newbee.NewbeeAdLoader;
import com.ucweb.union.ads.newbee.report.ClickReporter;
import com.ucweb.union.ads.newbee.report.ImpressReporter;
import com.ucweb.union.ads.newbee.request.RequestBuilder;
import com.ucweb.union.ads.union.data.UnionNativeAdData;
import com.ucweb.union.net.Request;

import org.json.JSONArray;

/**
 * A union ad, loaded as a newbee ad is: RequestBuilder's encrypted request to the slot's URL,
 * a JSON array in reply whose first element is the ad ([] is no fill).
 */
public abstract class UnionAdBase implements NewbeeAdLoader {

    protected final AdConfig adConfig;
    protected final UnionAdListener listener;
    /**
     * Field initializers run before the constructor body, so adConfig is still unset here. That is
     * harmless only because the runner uses this object once load() is called.
     */
    public final AdLoadRunner loader = new AdLoadRunner(this);
    /**
     * Stays null until a reply gives an object. UnionBannerAd reads it in its onComplete.
     */
    public UnionNativeAdData data;

    protected UnionAdBase(AdConfig adConfig, UnionAdListener listener) {
        this.adConfig = adConfig;
        this.listener = listener;
    }

    @Override
    public Request buildRequest() {
        // UnionInterstitialAd overrides this with the half-screen request.
        return RequestBuilder.buildRequest(adConfig);
    }

    @Override
    public final void onError(AdError error) {
        listener.onError(error);
    }

    @Override
    public final boolean onResponse(JSONArray ads) {
        // [] leaves data untouched. A first element that is not an object sets data to null
        // through parse.
        if (ads.length() > 0) {
            data = UnionNativeAdData.parse(ads.optJSONObject(0));
        }
        // Always true, so every parsed array goes on to onComplete and the runner never reports
        // "Response rejected".
        return true;
    }

    @Override
    public void onComplete() {
        // No data after the reply is reported as NO_FILL through onError, the same path as a
        // network failure.
        if (data == null) {
            onError(AdError.NO_FILL);
        } else {
            listener.onAdLoaded();
        }
    }

    /**
     * Does nothing until an ad has loaded.
     */
    public final void recordImpression() {
        // The impression URL is sent before the listener is told. An empty URL sends nothing, but
        // onAdShown still runs.
        if (data != null) {
            ImpressReporter.report(data.getImpressionUrl());
            listener.onAdShown();
        }
    }

    public final void recordClick() {
        if (data != null) {
            // Only the primary click URL is sent here.
            ClickReporter.report(data.getClickUrl());
            listener.onAdClicked();
        }
    }
}
