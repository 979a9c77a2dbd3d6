// Stand-in for com.facebook.ads.AdView (banner) of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * A banner: loadAd asks the stand-in ad server for the placement and answers through the
 * listener on the main looper. Once loaded, a tap on the view is the ad's click.
 */
public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
    }

    /** The stand-in never refreshes. */
    public void disableAutoRefresh() {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Draws nothing: the title becomes the view's description, whereas the SDK renders the banner
     * in the view.
     */
    public void loadAd() {
        final JSONObject ad = AdServer.fetch(placementId);
        AdServer.answer(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onError(AdView.this, AdServer.noFill());
                    return;
                }
                setContentDescription(ad.optString("title"));
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(AdView.this);
                    }
                });
                listener.onAdLoaded(AdView.this);
            }
        });
    }
}
