/*
 * Fetches the Google advertising id and sends an "acq"/"gaid" stat. The keyword is "y" or "n"
 * depending on whether an id was found, or the exception message if the fetch threw. The id itself
 * goes in ex_b and is null after a failure.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.device.AdvertisingIdUtils;
import com.ucweb.union.base.util.StringUtils;

public final class GaidTask implements Runnable {
    @Override
    public final void run() {
        String gaid = null,
            flag = null;
        try {
            gaid = AdvertisingIdUtils.fetchGaid();
            flag = StringUtils.isEmpty(gaid) ? "n" : "y";
        } catch (Exception e) {
            flag = e.getMessage();
        }
        DeviceInfoStat stat = new DeviceInfoStat("acq", "gaid");
        stat.put("keyword", flag);
        stat.put("ex_b", gaid);
        SdkUtils.sendStat(stat);
    }
}
