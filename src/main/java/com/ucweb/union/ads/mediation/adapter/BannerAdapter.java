/*
 * Base for banner adapters: on top of AdAdapter, a subclass must supply the View that displays its
 * loaded ad.
 */
package com.ucweb.union.ads.mediation.adapter;

import android.view.View;

import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * A banner adapter ends its load with the view that shows the ad.
 */
public abstract class BannerAdapter extends AdAdapter {
    public BannerAdapter(String adType, AdConfig config) {
        super(adType, config);
    }

    public abstract View getView();
}
