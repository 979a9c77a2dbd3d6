/*
 * Posts the "ad_request" event for a request with its mode, state and extra text. It adds that
 * request's channel, cp, bid, ad slot and elapsed time, looked up in AdInfoStore by the request
 * id. The event is marked urgent before it is posted.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.base.service.ServiceLocator;

//广告请求事件
public final class AdRequestStatTask implements Runnable {

    private String pub;
    private String keyword;
    private String more;
    private String mode;
    private String id;

    /**
     * id selects the per-request values in AdInfoStore and the "t0" start time.
     */
    public AdRequestStatTask(String pub, String keyword, String more, String mode, String id) {
        this.pub = pub;
        this.keyword = keyword;
        this.more = more;
        this.mode = mode;
        this.id = id;
    }

    @Override
    public final void run() {
        StringBuilder message = new StringBuilder();
        message.append("adRequset -----------pub ")
                .append(pub).append(" state ")
                .append(keyword).append(" errorCode:").append(more);
        AdEventStat request = new AdEventStat("ad_request", pub);
        request.put("r_mode", mode);
        // The keyword argument is sent twice, as "state" and as "keyword".
        request.put("state", keyword);
        request.put("keyword", keyword);
        request.put("more", more);
        AdInfoStore adInfoStore = ServiceLocator.get(AdInfoStore.class);
        // Without an AdInfoStore the channel and cost fields are left out, and the event is still
        // posted.
        if (adInfoStore != null) {
            request.put("channel", adInfoStore.getChannel(id));
            request.put("cp", adInfoStore.getCp(id));
            request.put("bid", adInfoStore.getBid(id));
            request.put("ad_slot", adInfoStore.getAdSlot(id));

            // Reads the start time marked by AdTriggerTask. Marked at 1000 with now 1450, cost is
            // "450". When it was never marked, the default 0 makes cost the full current epoch
            // millis.
            long startTime = adInfoStore.getLong(id + "t0", 0);
            long costTime = System.currentTimeMillis() - startTime;
            request.put("cost", costTime + "");
            request.put("id", costTime + "");
        }
        // Set after all fields are added, just before posting.
        request.urgent = true;
        SdkUtils.postStat(request);
    }
}
