// Stand-in for com.google.android.gms.ads.InterstitialAd of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * An interstitial: loadAd asks the stand-in ad server for the ad unit and answers through the
 * listener on the main looper.
 */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final JSONObject ad = AdServer.fetch(adUnitId);
        AdServer.answer(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
