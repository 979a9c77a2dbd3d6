/*
 * Renderer for a Google app-install native ad. It places the host's clickable views on a
 * NativeAppInstallAdView and attaches the ad.
 */
package com.ucweb.union.ads.mediation.adapter.google;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

final class AppInstallAdRenderer extends NativeAdRenderer {
  private final NativeAppInstallAd ad;

  AppInstallAdRenderer(NativeAppInstallAd ad) {
    this.ad = ad;
  }

  /**
   * A content ad's view can't hold an app-install ad: then nothing is bound.
   */
  @Override
  void bind(NativeAdView adView, View callToAction, View headline, View icon, View image) {
    // Any other view type is skipped silently, so the host is told of no failure.
    if (adView instanceof NativeAppInstallAdView) {
      NativeAppInstallAdView view = (NativeAppInstallAdView) adView;
      view.setCallToActionView(callToAction);
      view.setHeadlineView(headline);
      view.setIconView(icon);
      view.setImageView(image);
      // The ad is attached last, after the asset views are set, so it binds to those views.
      view.setNativeAd(ad);
    }
  }
}
