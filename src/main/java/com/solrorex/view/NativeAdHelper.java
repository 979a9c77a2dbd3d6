/*
 * Connects an ad layout to an AdTracker that is built with this helper as its impression listener,
 * and passes each impression on to the ShakeCallback. show starts the tracker and stop stops it.
 */
package com.solrorex.view;

import android.content.Context;
import android.view.View;

import com.welvotro.sdk.ads.common.AdTracker;
import com.welvotro.sdk.ads.common.ImpressionListener;

/**
 * Watches an ad view with AdTracker and reports the impression to the ShakeCallback once the view
 * has been on screen for two checks.
 */
public class NativeAdHelper implements ImpressionListener {
    private final AdTracker tracker;
    private final ShakeCallback callback;

    public NativeAdHelper(Context context, View adLayout, ShakeCallback callback) {
        this.callback = callback;
        this.tracker = new AdTracker(context, adLayout, this);
    }

    public void show() {
        tracker.start();
    }

    public void stop() {
        tracker.stop();
    }

    @Override
    public void onImpression() {
        // Called by the tracker; the helper adds nothing and passes the call straight on.
        callback.onImpression();
    }
}
