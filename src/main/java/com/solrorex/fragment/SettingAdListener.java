/*
 * Handles native ad events for the settings screen, logging each under a fixed publisher id. A
 * click also asks the fragment for a new ad. On load, the listener drops any ad that is not the
 * fragment's current nativeAd or has no assets. Otherwise it inflates native_ad_normal, gives that
 * view and the ad to nativeAdView, fills it through SettingFragment.bindNativeAd and makes the ad
 * view visible.
 */
package com.solrorex.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.adlog.DebugLogger;
import com.welvotro.sdk.ads.Ad;
import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.ads.AdListener;
import com.welvotro.sdk.ads.NativeAdAssets;
import com.solrorex.R;

class SettingAdListener implements AdListener {
    final SettingFragment owner;

    SettingAdListener(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAdError(Ad ad, AdError adError) {
        Log.i(SettingFragment.TAG, "onAdError " + ad.toString() + adError.getErrorMessage());
        DebugLogger.getInstance().logAdFailure("YOUR_AD_PUB_ID", ad.advertiser(), adError.getErrorMessage(),
                adError.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // An ad other than the current nativeAd is logged as a failure with code 0 and is not
        // shown.
        if (ad != owner.nativeAd) {
            DebugLogger.getInstance().logAdFailure("YOUR_AD_PUB_ID", ad.advertiser(), "mNativeAd == null", 0);
            return;
        }
        Log.i(SettingFragment.TAG, "onAdLoaded " + ad.toString());

        NativeAdAssets assets = owner.nativeAd.getNativeAdAssets();
        // Missing assets are logged with code -1; this check must come first because bindNativeAd
        // reads the assets without checking them.
        if (assets == null) {
            DebugLogger.getInstance().logAdFailure("YOUR_AD_PUB_ID", ad.advertiser(), "assets == null", -1);
            return;
        }
        Log.d(SettingFragment.TAG, "onClick: assets.isAppInstallAd()" + assets.isAppInstallAd()
                + (assets.getIcon() == null ? null : assets.getIcon().getUrl()));
        DebugLogger.getInstance().logAdSuccess("YOUR_AD_PUB_ID", ad.advertiser());
        DebugLogger.getInstance().logAdStart("YOUR_AD_PUB_ID", ad.advertiser());
        // A load that ends after the screen has gone has nothing left to show it on.
        if (owner.getContext() == null) {
            return;
        }
        View nativeAdNormalView =
                LayoutInflater.from(owner.getContext())
                        .inflate(R.layout.native_ad_normal, null);

        // The custom view and the ad are set on nativeAdView before binding, and the view, created
        // hidden, is only shown after that.
        owner.nativeAdView.setCustomView(nativeAdNormalView);
        owner.nativeAdView.setNativeAd(owner.nativeAd);
        owner.bindNativeAd(nativeAdNormalView);
        owner.nativeAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdShowed(Ad ad) {
        DebugLogger.getInstance().logAdShowed("YOUR_AD_PUB_ID", ad.advertiser());
    }

    @Override
    public void onAdClosed(Ad ad) {
        DebugLogger.getInstance().logAdClosed("YOUR_AD_PUB_ID", ad.advertiser());

    }

    @Override
    public void onAdClicked(Ad ad) {
        DebugLogger.getInstance().logAdClicked("YOUR_AD_PUB_ID", ad.advertiser());
        // Each click starts a fresh request on the same NativeAd, whose listener is this object.
        owner.loadAd();
    }
}
