/*
 * Posts an urgent "ad_trigger2" event with the keyword and each extra entry as a field.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;

import java.util.Map;
import java.util.Set;

//广告触发检索事件
public final class AdTriggerKeywordTask implements Runnable {

    private String pub;
    private String keyword;
    private Map extra;

    public AdTriggerKeywordTask(String pub, String keyword, Map extra) {
        this.pub = pub;
        this.keyword = keyword;
        this.extra = extra;
    }

    @Override
    public final void run() {
        AdEventStat trigger = new AdEventStat("ad_trigger2", pub);
        trigger.put("keyword", keyword);
        if (extra != null) {
            Set<Map.Entry> set = extra.entrySet();
            for (Map.Entry entry : set) {
                // Only the key is cast to String. The value goes through concatenation, so any
                // type works and null becomes "null".
                trigger.put((String) entry.getKey(), entry.getValue() + "");
                StringBuilder buffer = new StringBuilder();
                buffer.append("key:").append((String) entry.getKey()).append(" value: ").append(entry.getValue());
            }
        }
        trigger.urgent = true;
        SdkUtils.postStat(trigger);
    }
}
