// Stand-in for com.google.android.gms.ads.formats.NativeContentAd of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import org.json.JSONObject;

import java.util.List;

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

    public List<Image> getImages() {
        return images();
    }

    public CharSequence getHeadline() {
        return text("headline");
    }

    public CharSequence getBody() {
        return text("body");
    }

    public CharSequence getCallToAction() {
        return text("call_to_action");
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
