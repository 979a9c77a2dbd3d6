package com.ucweb.union.ads.mediation.adapter;

import android.view.View;

import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * A banner adapter ends its load with the view that shows the ad.
 */
public abstract class BannerAdapter extends AdAdapter {
    public BannerAdapter(String placementName, AdConfig config) {
        super(placementName, config);
    }

    public abstract View getView();
}
