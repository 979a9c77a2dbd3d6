/*
 * Encryption helpers that encrypt or decrypt a whole byte array in one doFinal call.
 */
package com.solrorex.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a zero IV (the scheme of com.welvotro.util.CryptoUtil); the 128-bit key
 * is the MD5 of {@link #CRYPT_KEY}. Each method returns null on failure.
 */
public class CryptUtil {
    private static final String CRYPT_KEY = "CRYPT_KEY_PLACEHOLDER";

    public static byte[] encrypt(byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt(byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] doFinal(int mode, byte[] data) {
        try {
            // The key is rebuilt on every call: the 16-byte MD5 digest of the key text serves as
            // an AES-128 key.
            byte[] key = MessageDigest.getInstance("MD5").digest(CRYPT_KEY.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            // With PKCS5 padding, the ciphertext is the input length rounded up to the next
            // multiple of 16: 20 bytes give 32, and 16 bytes also give 32.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
