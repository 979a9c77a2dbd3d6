/*
 * Turns epoch milliseconds into "yyyy-MM-dd HH:mm:ss" text in the device time zone, through
 * formatWith and SimpleDateFormat instances built once and shared by every call.
 */
package com.welvotro.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    /**
     * Locale.CHINA fixes the digits and separators regardless of the device locale, while the time
     * zone still comes from the device.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.CHINA);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
            "MM-dd", Locale.getDefault());
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm", Locale.getDefault());

    public static String formatDateTime(long millis) {
        return formatWith(millis, dateTimeFormat);
    }

    private static String formatWith(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
