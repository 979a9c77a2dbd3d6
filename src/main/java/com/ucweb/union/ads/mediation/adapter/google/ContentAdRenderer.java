/*
 * Renderer for a Google content native ad. It places the host's clickable views on a
 * NativeContentAdView, using the third view as the logo, and attaches the ad.
 */
package com.ucweb.union.ads.mediation.adapter.google;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

final class ContentAdRenderer extends NativeAdRenderer {
  private final NativeContentAd ad;

  ContentAdRenderer(NativeContentAd ad) {
    this.ad = ad;
  }

  /**
   * An app-install ad's view can't hold a content ad: then nothing is bound.
   */
  @Override
  void bind(NativeAdView adView, View callToAction, View headline, View logo, View image) {
    if (adView instanceof NativeContentAdView) {
      NativeContentAdView view = (NativeContentAdView) adView;
      view.setCallToActionView(callToAction);
      view.setHeadlineView(headline);
      view.setLogoView(logo);
      view.setImageView(image);
      // The ad is attached after the asset views are set, so those views are in place when it
      // binds.
      view.setNativeAd(ad);
    }
  }
}
