/*
 * Helpers for preparing payloads: little-endian int encoding, gzip compression of a string, and
 * AES-CBC encryption with a key from KeyDerivation.deriveKey read as hex text. Compression and
 * encryption return null when input is empty or a step throws.
 */
package com.welvotro.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
	public static byte[] intToBytes(int i) {
		byte[] littleEndian = new byte[4];

		// The least significant byte goes first, so 0x01020304 gives {04, 03, 02, 01}.
		littleEndian[3] = (byte) (i >> 24);
		littleEndian[2] = (byte) (i >> 16);
		littleEndian[1] = (byte) (i >> 8);
		littleEndian[0] = (byte) i;

		return littleEndian;
	}

	public static byte[] gzipCompress(String plainText) {
		byte[] compressed = null;
		if (plainText != null && !TextUtils.isEmpty(plainText)) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(out);
				gzip.write(plainText.getBytes());
				// Closing the gzip stream writes its trailer, so the buffer is read only after
				// this.
				gzip.close();
				compressed = out.toByteArray();
				out.flush();
				out.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return compressed;
	}

	public static byte[] aesEncrypt(byte[] src, String key) {
		try {
			byte[] rawKey = KeyDerivation.deriveKey(key);

			if (rawKey != null) {
				// The derived bytes are read as hex characters, so 32 hex digits give a 16-byte
				// AES-128 key.
				final byte[] realKey = hexStringToBytes(new String(rawKey));

				final byte[] iv = new byte[16];
				final IvParameterSpec ivSpec = new IvParameterSpec(iv);

				final SecretKeySpec secretKeySpec = new SecretKeySpec(realKey,
						"AES");

				final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
				return cipher.doFinal(src);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static byte[] hexStringToBytes(String hexString) {
		if (hexString.length() <= 0)
			return null;

		byte[] result = new byte[hexString.length() / 2];

		for (int i = 0; i < hexString.length() / 2; i++) {
			// Each pair of characters forms one byte, high digit first: "a5" gives 0xA5; integer
			// division drops a trailing odd character.
			int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1),
					16);
			int low = Integer.parseInt(hexString.substring(i * 2 + 1,
					i * 2 + 2), 16);

			result[i] = (byte) ((high << 4) + low);
		}

		return result;

	}
}
