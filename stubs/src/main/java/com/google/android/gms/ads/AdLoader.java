// Stand-in for com.google.android.gms.ads.AdLoader of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one native ad of the formats asked for: the stand-in ad server's first ad of the ad unit
 * in one of them goes to that format's listener; with none, the AdListener hears "no fill".
 */
public final class AdLoader {
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;
    private final NativeAdOptions options;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
        options = builder.options;
    }

    /**
     * The request is ignored, unlike the SDK, which sends its targeting with the ad request.
     */
    public void loadAd(AdRequest request) {
        List<String> types = new ArrayList<>();
        if (appInstallListener != null) {
            types.add("app_install");
        }
        if (contentListener != null) {
            types.add("content");
        }
        final JSONObject ad = AdServer.fetch(adUnitId, types.toArray(new String[0]));
        AdServer.answer(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else if ("app_install".equals(ad.optString("type"))) {
                    appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(ad, options, adListener));
                } else {
                    contentListener.onContentAdLoaded(new NativeContentAd(ad, options, adListener));
                }
            }
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener = new AdListener() {
        };
        private NativeAdOptions options = new NativeAdOptions.Builder().build();

        /**
         * The context is not kept, unlike in the SDK's builder.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
