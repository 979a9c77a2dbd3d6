/*
 * Sends an "acq"/"gms" stat with the publisher, source, placement id and the extra text in ex_b,
 * plus the common device fields.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;

public final class GmsAcquireTask implements Runnable {
    private String pub;
    private String src;
    private String pid;
    private String extra;

    public GmsAcquireTask(String pub, String src, String pid, String extra) {
        this.pub = pub;
        this.src = src;
        this.pid = pid;
        this.extra = extra;
    }

    @Override
    public final void run() {
        DeviceInfoStat gms = new DeviceInfoStat("acq", "gms");
        gms.put("pub", pub);
        gms.put("src", src);
        gms.put("pid", pid);
        gms.put("ex_b", extra);
        SdkUtils.sendStat(gms);
    }
}
