/*
 * Thin wrapper that returns the MD5 hex of a string.
 */
package com.solrorex.util;

import com.welvotro.util.Md5Util;

public class HashUtil {

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String md5(String s) {
        return Md5Util.md5Hex(s);
    }
}
