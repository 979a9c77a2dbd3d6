/*
 * Turns the protocol's encoded key text into bytes through Base64Decoder, printing and swallowing
 * any decode failure, so callers must handle a null result.
 */
package com.welvotro.util;

public final class KeyDerivation {

	/**
	 * The protocol ships its key Base64-encoded: the result is the key's hex text as bytes, or
	 * null when the text is not Base64.
	 */
	public static byte[] deriveKey(String encodedKey) {
		try {
			return Base64Decoder.decode(encodedKey);
		} catch (DecodeException e) {
			e.printStackTrace();
		}
		return null;
	}
}
