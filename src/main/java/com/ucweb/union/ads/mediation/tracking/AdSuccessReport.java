/*
 * Names one stage report: "ad_success" is passed up as the stage, and the config, placement id, ad
 * type and timestamp go to AdStageReport unchanged.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * Reports a request's success through a mediation entry ("ad_success"), with the fields of
 * AdStageReport.
 */
public final class AdSuccessReport extends AdStageReport {
    public AdSuccessReport(AdConfig config, String placementId, String adType, long timestamp) {
        super("ad_success", config, placementId, adType, timestamp);
    }
}
