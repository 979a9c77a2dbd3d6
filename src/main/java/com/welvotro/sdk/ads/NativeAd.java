/*
 * Host-side native ad that forwards every call to the SDK controller installed by the bootstrap.
 * loadAd wraps the request in a NativeAdDelegate. On success the delegate writes the reported
 * placement and advertiser back into this object and calls the listener. Asset, AdChoices and
 * registration calls then address the SDK by that placement, so they must come after a successful
 * load. Registration also starts an AdTracker on the ad view, and its impression callback is
 * re-sent as a local broadcast whose action ends with the placement.
 */
package com.welvotro.sdk.ads;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.welvotro.sdk.ads.Interface.IAppController;
import com.welvotro.sdk.ads.common.AdTracker;
import com.welvotro.sdk.ads.common.ImpressionListener;

/**
 * The app's native ad. Loads go to the ad SDK's native controller once the SDK is loaded; after a
 * load the ad is known to the SDK by its placement (getId()).
 */
public class NativeAd implements Ad, ImpressionListener {
    /**
     * Set by the SDK bootstrap once the plugin is loaded and started.
     */
    private static volatile IAppController appController;

    final Context context;
    /**
     * Must be set before loadAd, because every callback path, including the no-SDK error, calls it
     * without a null check.
     */
    AdListener listener;
    /**
     * Null until a load succeeds; NativeAdDelegate.onAdLoaded fills it in.
     */
    String placement;
    String advertiser;
    /**
     * At most one tracker is kept; each new registration stops the previous one.
     */
    private AdTracker tracker;

    public NativeAd(Context context) {
        this.context = context;
    }

    /**
     * The field is volatile, so a controller set from another thread is seen by later calls.
     */
    public static void setAppController(IAppController controller) {
        appController = controller;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * With no SDK loaded the listener gets onAdError at once.
     */
    public void loadAd(AdRequest request) {
        if (appController == null) {
            // Reported synchronously, before loadAd returns, with code 1002.
            listener.onAdError(this, new AdError(1002, "ad sdk not loaded"));
            return;
        }
        // Every call creates a fresh delegate; request.pub may be null, and the SDK then picks the
        // placement from the router pairs.
        appController.getNativeController().loadAd(new NativeAdDelegate(this, request.pub, request.toParams()));
    }

    @Override
    public String advertiser() {
        return advertiser;
    }

    /**
     * The placement the ad was loaded for; the SDK's impression and click broadcasts end with it.
     */
    public String getId() {
        return placement;
    }

    public NativeAdAssets getNativeAdAssets() {
        // Needs a loaded SDK and a successful load: appController and placement are used without
        // checks.
        return appController.getNativeController().nativeAdAssets(placement);
    }

    /**
     * Puts the network's AdChoices view, if it has one, into the app's view.
     */
    public void setAdChoicesView(AdChoicesView adChoicesView) {
        // Cleared first, so a reused slot never keeps a previous ad's view.
        adChoicesView.removeAllViews();
        View choices = appController.getNativeController().getAdChoicesView(placement);
        if (choices != null) {
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw IllegalStateException.
            if (choices.getParent() != null) {
                ((ViewGroup) choices.getParent()).removeView(choices);
            }
            adChoicesView.addView(choices);
        }
    }

    /**
     * Registers the views with the SDK and watches the ad view for its impression.
     */
    public void registerViewForInteractionByNativeAdView(NativeAdView nativeAdView, View... clickableViews) {
        // The NativeAdView itself is registered as the container, together with the caller's
        // clickable views.
        appController.getNativeController().registerViewForInteraction(placement, nativeAdView, clickableViews);
        if (tracker != null) {
            // Stopping the old tracker keeps an earlier registration from reporting impressions
            // after a new one.
            tracker.stop();
        }
        tracker = new AdTracker(context, nativeAdView, this);
        tracker.start();
    }

    @Override
    public void onImpression() {
        // The action is the fixed prefix followed by the placement; for example, placement "p1"
        // gives an action ending in ":p1". Only receivers in this process see it.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.ucweb.union.ads.native.impression:" + placement));
    }
}
