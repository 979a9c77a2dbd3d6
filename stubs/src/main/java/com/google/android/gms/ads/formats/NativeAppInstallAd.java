// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAd of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import org.json.JSONObject;

public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(JSONObject data, NativeAdOptions options, AdListener listener) {
        super(data, options, listener);
    }

    public Image getIcon() {
        return image("icon");
    }

    public CharSequence getPrice() {
        return text("price");
    }

    public Double getStarRating() {
        return data.has("star_rating") ? data.optDouble("star_rating") : null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
