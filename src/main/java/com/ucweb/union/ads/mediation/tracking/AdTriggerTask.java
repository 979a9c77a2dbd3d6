/*
 * Posts an urgent "ad_trigger" event with the keyword stored as both state and keyword, plus the
 * extra entries, and then marks the request's start time for later cost calculation.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.base.service.ServiceLocator;

import java.util.Map;
import java.util.Set;

//广告触发事件
public final class AdTriggerTask implements Runnable {

    private String pub;
    private String keyword;
    private Map extra;
    private String id;

    public AdTriggerTask(String pub, String keyword, Map extra, String id) {
        this.pub = pub;
        this.keyword = keyword;
        this.extra = extra;
        this.id = id;
    }

    @Override
    public final void run() {
        AdEventStat trigger = new AdEventStat("ad_trigger", pub);
        trigger.put("state", keyword);
        trigger.put("keyword", keyword);
        if (extra != null) {
            Set<Map.Entry> set = extra.entrySet();
            for (Map.Entry entry : set) {
                // Extras are added after state and keyword, so an extra with either key replaces
                // it. Keys must be Strings. Values may be any type, and null becomes "null".
                trigger.put((String) entry.getKey(), entry.getValue() + "");
                StringBuilder buffer = new StringBuilder();
                buffer.append("key:").append((String) entry.getKey()).append(" value: ").append(entry.getValue());
            }
        }
        trigger.urgent = true;
        // The stat is posted before the time is marked, so a failure in the mark cannot stop the
        // trigger event.
        SdkUtils.postStat(trigger);

        try {
            AdInfoStore adInfoStore = ServiceLocator.get(AdInfoStore.class);
            // Marks the start time under id+"t0", which AdRequestStatTask and the ad_receive event
            // read for cost. A failure is reported as error 700000 instead of thrown.
            adInfoStore.markTime(id + "t0");
        } catch (Throwable th) {
            SdkUtils.pegAdError("700000", "");
        }
    }
}
