// Stand-in for com.facebook.ads.InterstitialAd of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * An interstitial: loadAd asks the stand-in ad server for the placement and answers through the
 * listener on the main looper.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    /**
     * There is no show method, so the displayed and dismissed callbacks never come, unlike with
     * the SDK.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final JSONObject ad = AdServer.fetch(placementId);
        AdServer.answer(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onError(InterstitialAd.this, AdServer.noFill());
                } else {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }
}
