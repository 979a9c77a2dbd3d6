/*
 * Stream helpers.
 */
package com.ucweb.union.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * The stream's bytes to its end; the stream is closed.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            // Reads in 4096-byte chunks. For example, a 10,000-byte stream takes reads of 4096,
            // 4096 and 1808, then -1 ends the loop.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            // Closed in finally, so the stream is closed even when a read throws.
            in.close();
        }
    }
}
