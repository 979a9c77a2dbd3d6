/*
 * Posts an "ad_stage" event for one entry's attempt, with the request placement under "pub", the
 * network and its "placement_id" under "adn" and "pid", the ad type and the captured timestamp.
 * The package-private constructor lets same-package code post the same layout under another action
 * name.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * Reports the end of a mediation entry's attempt in a request ("ad_stage").
 */
public class AdStageReport implements Runnable {
    private final String action;
    private final AdConfig config;
    private final String placementId;
    private final String adType;
    private final long timestamp;

    public AdStageReport(AdConfig config, String placementId, String adType, long timestamp) {
        this("ad_stage", config, placementId, adType, timestamp);
    }

    AdStageReport(String action, AdConfig config, String placementId, String adType, long timestamp) {
        this.action = action;
        this.config = config;
        this.placementId = placementId;
        this.adType = adType;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // run is final, so a subclass can change only the action name, not the fields sent.
        AdEventStat stat = new AdEventStat(action, placementId, config.getAdnName());
        stat.put("pid", config.getString("placement_id"));
        stat.put("ad_type", adType);
        stat.put("ts", String.valueOf(timestamp));
        SdkUtils.postStat(stat);
    }
}
