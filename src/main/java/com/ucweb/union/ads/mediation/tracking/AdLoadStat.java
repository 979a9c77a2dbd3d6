/*
 * Builds an "ad" category event whose placement goes under "placement" rather than the "pub" key
 * that AdEventStat uses.
 */
package com.ucweb.union.ads.mediation.tracking;

/**
 * The load result of a placement.
 */
public class AdLoadStat extends DeviceInfoStat {
    public AdLoadStat(String action, String placement) {
        super("ad", action);
        put("placement", placement);
    }
}
