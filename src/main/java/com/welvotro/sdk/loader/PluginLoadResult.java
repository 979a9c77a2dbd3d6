/*
 * Carries a load outcome: code 0 with a loader means success, and any other code is a failure with
 * its message. It also provides MD5 helpers for checking a jar file or a string.
 */
package com.welvotro.sdk.loader;

import com.welvotro.util.Md5Util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class PluginLoadResult {
    public int code;
    public String message;
    public PluginClassLoader loader;

    public PluginLoadResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public PluginLoadResult(String message, PluginClassLoader loader) {
        // The success constructor always sets code 0 and keeps the loader.
        this.code = 0;
        this.message = message;
        this.loader = loader;
    }

    /**
     * Lower-case hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String fileChecksum(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // The file is read in 8192-byte chunks, so a large jar never has to fit in memory at
            // once.
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                // Masking with 0xFF and formatting with %02x keep every byte at two digits: byte
                // -1 gives ff and 10 gives 0a, so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing or unreadable file, or an unavailable MD5 digest, ends with null returned
            // below.
            e.printStackTrace();
        } finally {
            if (in != null) {
                // The stream is closed on every path; a failure while closing is only printed.
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String checksum(String text) {
        return Md5Util.md5Hex(text);
    }
}
