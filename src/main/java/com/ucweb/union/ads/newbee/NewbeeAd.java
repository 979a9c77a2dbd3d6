/*
 * Loads a single native ad and reports its impression and click. buildRequest picks the debug
 * request or the device request depending on AdsConfig.DEBUG_MODE. onResponse parses only the
 * first array entry into adData, and onComplete then reports either loaded or NO_FILL depending on
 * whether adData was set. reportImpress and reportClick do nothing until adData exists, and both
 * post their listener callbacks through MainHandler.
 */
package com.ucweb.union.ads.newbee;

import android.view.View;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.AdsConfig;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.newbee.report.ClickReporter;
import com.ucweb.union.ads.newbee.report.ImpressReporter;
import com.ucweb.union.ads.newbee.debugrequest.DebugRequestBuilder;
import com.ucweb.union.ads.newbee.request.NewbeeNativeData;
import com.ucweb.union.ads.newbee.request.NativeDataParser;
import com.ucweb.union.ads.newbee.request.RequestBuilder;
import com.ucweb.union.base.component.MainHandler;
import com.ucweb.union.net.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewbeeAd extends NewbeeAdBase implements NewbeeAdLoader {

    /**
     * The view wrapper is created with the ad itself, before any ad data has been loaded.
     */
    public final NewbeeAdView adView = new NewbeeAdView(this);
    public NewbeeNativeData adData;

    @SuppressWarnings({"FieldCanBeLocal"})
    private static final String TAG = NewbeeAd.class.getSimpleName();

    public NewbeeAd(AdConfig adConfig, NewbeeListener listener) {
        super(listener, adConfig);
    }

    @Override
    public final Request buildRequest() {
        return AdsConfig.DEBUG_MODE ? DebugRequestBuilder.buildRequest(adConfig) : RequestBuilder.buildDeviceRequest(adConfig);
    }

    @Override
    public final void onError(AdError error) {
        listener.onAdError(error);
    }

    @Override
    public final boolean onResponse(JSONArray ads) {
        // An empty array leaves adData unchanged, and the response is accepted either way.
        if (ads.length() > 0) {
            JSONObject nativeObject = ads.optJSONObject(0);
            adData = NativeDataParser.parse(nativeObject);
        }
        return true;
    }

    @Override
    public final void onComplete() {
        // NO_FILL goes through onError, so the listener hears about it through onAdError.
        if (adData == null) {
            onError(AdError.NO_FILL);
        } else {
            listener.onAdLoaded();
        }
    }


    /**
     * A tap on the view is the ad's click.
     */
    public final void registerView(View view) {
        // This replaces any click listener already set on the view.
        view.setOnClickListener(new NewbeeClickListener(this));
    }

    /**
     * Does nothing until an ad has been parsed. The listener is posted through MainHandler
     * instead of being called on the current thread.
     */
    public final void reportImpress() {
        if (adData != null) {
            ImpressReporter.report(adData.getImpressionUrl());
            // The "show" event carries the parsed ad's statistic id and extra.
            SdkUtils.pegAd(adConfig, "performImpress",
                    "show", adData.getStatisticId(), adData.getStatisticExtra());
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShown();
                }
            });
        }
    }

    public final void reportClick() {
        if (adData != null) {
            ClickReporter.report(adData.getClickUrl());
            // Besides the main click URL, a secondary click URL is reported as well.
            ClickReporter.reportSecondary(adData.getSecondaryClickUrl());
            SdkUtils.pegAd(adConfig, "performClick",
                    "click", adData.getStatisticId(), adData.getStatisticExtra());
            // Like the impression callback, onAdClicked is posted rather than called directly.
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked();
                }
            });
        }
    }

}
