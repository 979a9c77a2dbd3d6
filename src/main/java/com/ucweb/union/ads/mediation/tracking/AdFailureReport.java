/*
 * A Runnable that, when run, turns the values captured at construction into an "ad_failure" event
 * and posts it. The event carries both ids: "pub" is the request's placement id and "pid" is the
 * network's id from the entry's "placement_id".
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * Reports a request's failure ("ad_failure") with its code and the notes of its attempts.
 */
public final class AdFailureReport implements Runnable {
    private final AdConfig config;
    private final String placementId;
    private final String failure;
    private final String adType;
    private final long timestamp;

    public AdFailureReport(AdConfig config, String placementId, String failure, String adType, long timestamp) {
        this.config = config;
        this.placementId = placementId;
        this.failure = failure;
        this.adType = adType;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        AdEventStat stat = new AdEventStat("ad_failure", placementId, config.getAdnName());
        stat.put("pid", config.getString("placement_id"));
        stat.put("ad_type", adType);
        stat.put("failure", failure);
        // The timestamp is the one given to the constructor, not the time of the run.
        stat.put("ts", String.valueOf(timestamp));
        SdkUtils.postStat(stat);
    }
}
