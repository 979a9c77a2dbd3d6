/*
 * Posts one urgent ad event stat per action for a request id. The stat is enriched with the
 * channel, cp, bid and ad slot that AdInfoStore holds for that id. Only ad_receive, user_click and
 * ad_show add fields: ad_receive adds the elapsed time, and the other two add a logtype. ad_send
 * marks a time for the id instead.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.base.service.ServiceLocator;

//广告场景事件
public final class AdEventTask implements Runnable {

    private String action;
    private String pub;
    private String adn;
    private String pid;
    private String more;
    private String id;

    public AdEventTask(String action, String pub, String adn, String pid, String more, String id) {
        this.action = action;
        this.pub = pub;
        this.adn = adn;
        this.pid = pid;
        this.more = more;
        this.id = id;
    }

    @Override
    public final void run() {
        //ad_receive 广告接收完成
        //ad_show 广告展示
        //ad_close 广告关闭
        //user_click 用户点击广告
        //ad_send ads send
        AdEventStat push = new AdEventStat(action, pub, adn);
        // The pid is sent under both "adn_id" and "pid", and pub is repeated as "asid".
        push.put("adn_id", pid);
        push.put("pid", pid);
        push.put("more", more);
        push.put("asid", pub);
        AdInfoStore adInfoStore = ServiceLocator.get(AdInfoStore.class);
        push.put("channel", adInfoStore.getChannel(id));
        push.put("cp", adInfoStore.getCp(id));
        push.put("bid", adInfoStore.getBid(id));
        push.put("ad_slot", adInfoStore.getAdSlot(id));

        switch (action) {
            case "ad_receive":
                // The start is the id+"t0" mark set by AdTriggerTask. If it was never marked, the
                // default 0 makes cost the current epoch millis. Example: t0 = 1000 and now = 1750
                // give cost "750", and "id" receives the same value.
                long startTime = ServiceLocator.get(AdInfoStore.class).getLong(id + "t0", 0);
                long costTime = System.currentTimeMillis() - startTime;
                push.put("cost", costTime + "");
                push.put("id", costTime + "");
                break;
            case "ad_send":
                StringBuilder sendLog = new StringBuilder();
                sendLog.append("ad send -----------pub ").append(pub).append(" adn ").append(adn).append(" adnId:")
                        .append(pid);
                // Records the send time under id+"t2" in AdInfoStore.
                ServiceLocator.get(AdInfoStore.class).markTime(id + "t2");
                break;
            case "user_click":
                push.put("logtype", "click");
                StringBuilder builder = new StringBuilder();
                builder.append("ad click -----------pub ").append(pub).append(" adn ").append(adn).append(" adnId:")
                        .append(pid);
                break;
            case "ad_close":
                StringBuilder closeLog = new StringBuilder();
                closeLog.append("ad send -----------pub ").append(pub).append(" adn ").append(adn).append(" adnId:")
                        .append(pid);
                break;
            case "ad_show":
                StringBuilder showLog = new StringBuilder();
                showLog.append("ad send -----------pub ").append(pub).append(" adn ").append(adn).append(" adnId:")
                        .append(pid);
                push.put("logtype", "show");
                break;
            default:
                break;
        }
        // Marked urgent before posting. The same is done for every action, including unknown ones
        // that add no extra fields.
        push.urgent = true;
        SdkUtils.postStat(push);
    }
}
