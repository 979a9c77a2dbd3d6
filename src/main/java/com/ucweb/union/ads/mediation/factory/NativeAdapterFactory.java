/*
 * Builds the native adapter for a mediation entry by network. It works like the other factories
 * except for the union network, whose adapter is also given the entry's "placement_id" value when
 * it is created. params is ignored throughout.
 */
package com.ucweb.union.ads.mediation.factory;

import com.welvotro.sdk.base.Params;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookNativeAdapter;
import com.ucweb.union.ads.mediation.adapter.google.GoogleNativeAdapter;
import com.ucweb.union.ads.mediation.adapter.newbee.NewbeeNativeAdapter;
import com.ucweb.union.ads.mediation.adapter.union.UnionNativeAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;

public final class NativeAdapterFactory implements AdapterFactory<NativeAdapter> {

    @Override
    public NativeAdapter createAdmobAdapter(String adType, AdConfig config, Params params) {
        return new GoogleNativeAdapter(adType, config);
    }

    @Override
    public NativeAdapter createFacebookAdapter(String adType, AdConfig config, Params params) {
        return new FacebookNativeAdapter(adType, config);
    }

    @Override
    public NativeAdapter createUnionAdapter(String adType, AdConfig config, Params params) {
        // The placement id is read from the entry at creation time, so the adapter gets null when
        // the entry has no "placement_id".
        return new UnionNativeAdapter(adType, config, config.getString("placement_id"));
    }

    @Override
    public NativeAdapter createAlternateAdapter(String adType, AdConfig config, Params params) {
        return new NewbeeNativeAdapter(adType, config);
    }
}
