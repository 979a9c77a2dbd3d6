/*
 * Shared base for the Google native ad renderers. registerView pads or trims the host's views to
 * exactly four and passes them to the subclass's bind.
 */
package com.ucweb.union.ads.mediation.adapter.google;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdView;

import java.util.Arrays;

/**
 * Binds a loaded Google native ad to its NativeAdView. The host passes the clickable views in
 * the order call to action, headline, icon, image; any of them may be missing.
 */
abstract class NativeAdRenderer {

  final void registerView(NativeAdView adView, View... clickableViews) {
    // copyOf pads with nulls or cuts to four. For example, two views give a call to action and a
    // headline with null icon and image, and a fifth view is dropped.
    View[] views = Arrays.copyOf(clickableViews, 4);
    bind(adView, views[0], views[1], views[2], views[3]);
  }

  abstract void bind(NativeAdView adView, View callToAction, View headline, View icon, View image);
}
