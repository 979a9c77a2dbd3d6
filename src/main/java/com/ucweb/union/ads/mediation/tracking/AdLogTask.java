/*
 * Sends an urgent event stat with the pid, the extra text and pub repeated as asid, at background
 * thread priority. It does no AdInfoStore lookup.
 */
package com.ucweb.union.ads.mediation.tracking;

import android.os.Process;

import com.ucweb.union.ads.SdkUtils;

//广告场景日志
public final class AdLogTask implements Runnable {

    private String action;
    private String pub;
    private String adn;
    private String pid;
    private String more;

    public AdLogTask(String action, String pub, String adn, String pid, String more) {
        this.action = action;
        this.pub = pub;
        this.adn = adn;
        this.pid = pid;
        this.more = more;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        AdEventStat push = new AdEventStat(action, pub, adn);
        push.put("pid", pid);
        push.put("more", more);
        push.put("asid", pub);
        push.urgent = true;
        // Sent with sendStat rather than the postStat used by the other event tasks.
        SdkUtils.sendStat(push);
    }
}
