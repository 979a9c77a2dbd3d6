/*
 * Page-view stat whose only added field is the user hash, computed once when the stat is
 * constructed.
 */
package com.ucweb.union.ads.mediation.tracking;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.statistic.event.PageViewEvent;

//用户标志事件
public final class UserHashStat extends PageViewEvent {

    public UserHashStat() {
        put("user_hash", SdkUtils.generateUserHash());
    }
}
