// Stand-in for com.google.android.gms.ads.AdView (banner) of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * A banner: loadAd asks the stand-in ad server for the ad unit and answers through the listener
 * on the main looper. Once loaded, a tap on the view opens the ad and leaves the app.
 */
public class AdView extends View {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /** The stand-in draws no banner: the size is not used. */
    public void setAdSize(AdSize adSize) {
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
                    return;
                }
                setContentDescription(ad.optString("headline"));
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdOpened();
                        listener.onAdLeftApplication();
                    }
                });
                listener.onAdLoaded();
            }
        });
    }
}
