package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * Reports a request's success through a mediation entry ("ad_success").
 */
public final class AdSuccessReport implements Runnable {
    private final AdConfig config;
    private final String placementId;
    private final String adType;
    private final long timestamp;

    public AdSuccessReport(AdConfig config, String placementId, String adType, long timestamp) {
        this.config = config;
        this.placementId = placementId;
        this.adType = adType;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        AdEventStat stat = new AdEventStat("ad_success", placementId, config.getAdnName());
        stat.put("pid", config.getString("placement_id"));
        stat.put("ad_type", adType);
        stat.put("ts", String.valueOf(timestamp));
        SdkUtils.postStat(stat);
    }
}
