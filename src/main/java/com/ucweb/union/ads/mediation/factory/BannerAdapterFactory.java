/*
 * Builds the banner adapter for a mediation entry, picking the class by network: Google, Facebook,
 * union or newbee. Each adapter gets only the adType and the entry's AdConfig. params is ignored,
 * so any per-request data must already be in the config.
 */
package com.ucweb.union.ads.mediation.factory;

import com.welvotro.sdk.base.Params;
import com.ucweb.union.ads.mediation.adapter.BannerAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookBannerAdapter;
import com.ucweb.union.ads.mediation.adapter.google.GoogleBannerAdapter;
import com.ucweb.union.ads.mediation.adapter.newbee.NewbeeBannerAdapter;
import com.ucweb.union.ads.mediation.adapter.union.UnionBannerAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;

public final class BannerAdapterFactory implements AdapterFactory<BannerAdapter> {

    @Override
    public BannerAdapter createAdmobAdapter(String adType, AdConfig config, Params params) {
        // Admob entries map to the Google adapter class.
        return new GoogleBannerAdapter(adType, config);
    }

    @Override
    public BannerAdapter createFacebookAdapter(String adType, AdConfig config, Params params) {
        return new FacebookBannerAdapter(adType, config);
    }

    @Override
    public BannerAdapter createUnionAdapter(String adType, AdConfig config, Params params) {
        return new UnionBannerAdapter(adType, config);
    }

    @Override
    public BannerAdapter createAlternateAdapter(String adType, AdConfig config, Params params) {
        // Alternate entries are served by the newbee banner adapter.
        return new NewbeeBannerAdapter(adType, config);
    }
}
