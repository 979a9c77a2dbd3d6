/*
 * Posts an urgent "ad_media" event for a publisher. The keyword is stored as both state and
 * keyword, the extra text as more, and the pids map is flattened into the stat.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;

import java.util.Map;
import java.util.Set;

public final class AdMediaTask implements Runnable {
    private String pub;
    private String keyword;
    private String more;
    private Map pids;

    public AdMediaTask(String pub, String keyword, String more, Map pids) {
        this.pub = pub;
        this.keyword = keyword;
        this.more = more;
        this.pids = pids;
    }

    @Override
    public final void run() {
        StringBuilder message = new StringBuilder();
        message.append("adRequset -----------pub ")
                .append(pub).append(" state ")
                .append(keyword);
        AdEventStat request = new AdEventStat("ad_media", pub);
        request.put("state", keyword);
        request.put("more", more);
        request.put("keyword", keyword);
        if (pids != null) {
            // The whole map's toString goes under "pid", and then each entry becomes its own
            // field, so an entry keyed "pid" overwrites it.
            request.put("pid", pids.toString());
            Set<Map.Entry> entrySet = pids.entrySet();
            for (Map.Entry entry : entrySet) {
                // Keys and values are cast to String, so a non-String entry throws
                // ClassCastException. A null value becomes "null".
                request.put((String) entry.getKey(), (String) entry.getValue() + "");
                StringBuilder buffer = new StringBuilder();
                buffer.append("key:").append((String) entry.getKey()).append(" value: ").append((String) entry.getValue());
            }
        }
        request.urgent = true;
        SdkUtils.postStat(request);
    }
}
