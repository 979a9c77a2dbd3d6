/*
 * Maps loader events onto LTEventLog fields under the fixed module "sdk_loader": the event becomes
 * action, the code resType, the message searchKeyword, and the jar id and name resId and resName.
 */
package com.welvotro.sdk.stats;

import com.welvotro.bean.LTEventLog;
import com.welvotro.sdk.AppContext;
import com.welvotro.statlogger.LTStatLogger;

/**
 * Records the plugin loader's lifecycle (check and load of the SDK jar) as event records of the
 * host stat logger.
 */
public final class StatsReporter {

    public static void report(String event, int code, String message, String jarId, String jarName) {
        LTStatLogger.log(AppContext.getContext(), buildLog(event, code, message, jarId, jarName));
    }

    public static void reportDuration(String event, String message, long millis, String jarId, String jarName) {
        LTEventLog log = buildLog(event, 0, message, jarId, jarName);
        // Durations reuse the position field as a decimal millisecond string and always report
        // code 0.
        log.position = String.valueOf(millis);
        LTStatLogger.log(AppContext.getContext(), log);
    }

    private static LTEventLog buildLog(String event, int code, String message, String jarId, String jarName) {
        LTEventLog log = new LTEventLog();
        log.module = "sdk_loader";
        log.action = event;
        // The code is stored as text; for example, -2 becomes "-2".
        log.resType = String.valueOf(code);
        log.searchKeyword = message;
        log.resId = jarId;
        log.resName = jarName;
        return log;
    }
}
