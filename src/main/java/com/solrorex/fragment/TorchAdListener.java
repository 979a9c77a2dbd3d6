/*
 * Handles native ad events for the torch screen, logging each under TorchFragment.debugInfo. A
 * click asks the fragment for the next ad. Every load first stops nativeAdHelper when present and
 * hides both nativeAdView and nativeAdLayout. It then drops an ad that is not the current nativeAd
 * or has no assets, logging either case. A valid ad is rendered along one of two paths chosen by
 * its advertiser.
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

class TorchAdListener implements AdListener {
    final TorchFragment owner;

    TorchAdListener(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAdError(Ad ad, AdError adError) {
        Log.i("LTTorchFragment", "onAdError " + ad.toString() + adError.getErrorMessage());
        DebugLogger.getInstance()
                .logAdFailure(TorchFragment.debugInfo, ad.advertiser(), adError.getErrorMessage(),
                        adError.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Stopping and hiding come before the checks, so a rejected load leaves no ad on screen.
        if (owner.nativeAdHelper != null) {
            owner.nativeAdHelper.stop();
        }
        owner.nativeAdView.setVisibility(View.GONE);
        if (owner.nativeAdLayout != null)
            owner.nativeAdLayout.setVisibility(View.GONE);
        // A stale or foreign ad is logged with code 0 and not shown, and the views stay hidden
        // from the steps above.
        if (ad != owner.nativeAd) {
            DebugLogger.getInstance().logAdFailure(TorchFragment.debugInfo, ad.advertiser(), "mNativeAd == null",
                    0);
            return;

        }
        Log.i("LTTorchFragment", "onAdLoaded " + ad.toString());
        NativeAdAssets assets = owner.nativeAd.getNativeAdAssets();
        // Missing assets are logged with code -1; both rendering paths would read them.
        if (assets == null) {
            DebugLogger.getInstance().logAdFailure(TorchFragment.debugInfo, ad.advertiser(), "assets == null", -1);
            return;
        }
        Log.d("LTTorchFragment", "onClick: assets.isAppInstallAd()" + assets.isAppInstallAd()
                + (assets.getIcon() == null ? null : assets.getIcon().getUrl()));
        DebugLogger.getInstance().logAdSuccess(TorchFragment.debugInfo, ad.advertiser());
        DebugLogger.getInstance().logAdStart(TorchFragment.debugInfo, ad.advertiser());
        // A load that ends after the screen has gone has nothing left to show it on.
        if (owner.getContext() == null) {
            return;
        }

        // admob ads are bound to the native_ad layout, all others are rendered by the fragment
        if ("admob".equals(owner.nativeAd.advertiser())) {
            // The layout is attached and the ad is set on nativeAdView before bindNativeAd fills
            // the layout, and the view is made visible last.
            View customView = LayoutInflater.from(owner.getContext())
                    .inflate(R.layout.native_ad, null);
            owner.nativeAdView.setCustomView(customView);
            owner.nativeAdView.setNativeAd(owner.nativeAd);
            owner.bindNativeAd(customView);
            owner.nativeAdView.setVisibility(View.VISIBLE);
        } else {
            owner.renderNativeAd();
        }
    }

    @Override
    public void onAdShowed(Ad ad) {
        DebugLogger.getInstance().logAdShowed(TorchFragment.debugInfo, ad.advertiser());
        Log.d("LTTorchFragment", "onAdShowed: " + ad.advertiser());
    }

    @Override
    public void onAdClosed(Ad ad) {
        DebugLogger.getInstance().logAdClosed(TorchFragment.debugInfo, ad.advertiser());

    }

    @Override
    public void onAdClicked(Ad ad) {
        DebugLogger.getInstance().logAdClicked(TorchFragment.debugInfo, ad.advertiser());
        // Each click requests the next ad through TorchFragment.loadAd.
        owner.loadAd();
    }
}
