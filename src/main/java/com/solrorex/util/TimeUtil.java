/*
 * Formats a time in milliseconds as date-time text through DateUtil.
 */
package com.solrorex.util;

import com.welvotro.util.DateUtil;

public class TimeUtil {

    public static String format(long millis) {
        return DateUtil.formatDateTime(millis);
    }
}
