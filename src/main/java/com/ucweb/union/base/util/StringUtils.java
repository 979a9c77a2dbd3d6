/*
 * String helpers that treat null the same as "".
 */
package com.ucweb.union.base.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String orDefault(String s, String dflt) {
        // orDefault(null, "x") and orDefault("", "x") both give "x".
        return isEmpty(s) ? dflt : s;
    }
}
