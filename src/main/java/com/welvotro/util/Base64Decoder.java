/*
 * Wraps the platform Base64 decoder so that callers handle a checked DecodeException instead of an
 * unchecked IllegalArgumentException.
 */
package com.welvotro.util;

import android.util.Base64;

public final class Base64Decoder {

	/**
	 * Plain Base64 (RFC 2045 alphabet, line breaks allowed). Malformed input throws
	 * DecodeException.
	 */
	public static byte[] decode(String text) throws DecodeException {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Only the message is carried over; the IllegalArgumentException is not chained as a
			// cause.
			throw new DecodeException(e.getMessage());
		}
	}
}
