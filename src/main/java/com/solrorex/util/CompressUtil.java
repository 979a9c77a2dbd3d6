/*
 * Gzip helpers. compress(String) passes straight to the library's CryptoUtil, while the byte-array
 * versions run the java.util.zip streams in memory.
 */
package com.solrorex.util;

import com.welvotro.util.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip; each method returns null on failure.
 */
public class CompressUtil {

    public static byte[] compress(String s) {
        return CryptoUtil.gzipCompress(s);
    }

    public static byte[] compress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close finishes the gzip stream and writes its trailer; reading the buffer before
            // this would give incomplete data.
            gzip.close();
            // Empty input still gives a valid gzip stream of header and trailer, not an empty
            // array.
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decompress(byte[] data) {
        try {
            // Input that is not gzip, or is cut short, throws an IOException and leads to null.
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
