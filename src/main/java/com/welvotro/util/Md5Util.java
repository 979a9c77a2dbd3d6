/*
 * Produces the lowercase hex MD5 digest of a string's UTF-8 bytes, returning null for empty input
 * or when hashing fails.
 */
package com.welvotro.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class Md5Util {

	public static String md5Hex(String plainText) {
		String result = null;
		try {
			result = md5HexOfBytes(plainText.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// won't be thrown
			e.printStackTrace();
		}
		return result;
	}

	private static String md5HexOfBytes(byte[] plainBytes) {
		String md5 = null;
		if (plainBytes == null || plainBytes.length == 0)
			return md5;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(plainBytes);
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer();
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so negatives are shifted into 0..255 and single hex
				// digits get a leading zero: byte -1 becomes 255, giving "ff", and byte 10 gives
				// "0a".
				if (i < 0)
					i += 256;
				String strNowHex = Integer.toHexString(i);
				if (strNowHex.length() == 1)
					buf.append("0");
				buf.append(strNowHex);
			}
			md5 = buf.toString();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return md5;
	}
}
