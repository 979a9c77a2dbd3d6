// Stand-in for com.google.android.gms.ads.formats.NativeContentAd of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import org.json.JSONObject;

public class NativeContentAd extends NativeAd {

    public NativeContentAd(JSONObject data, NativeAdOptions options, AdListener listener) {
        super(data, options, listener);
    }

    /**
     * A content ad's logo is the "icon" of the stand-in data.
     */
    public Image getLogo() {
        return image("icon");
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
