package com.lizi.tools;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the vendor's native (JNI) cipher library that LTJ2secureUtil wraps (UP_crypt encrypts
 * uploads, FH_Decrypt decrypts replies), which can't be had. It does real symmetric encryption with
 * javax.crypto: AES/ECB/PKCS5Padding with the MD5 of {@link #KEY} as the key, so either side can
 * reverse the other (the stand-in server decrypts UP_crypt's output with FH_Decrypt).
 * Both methods return null on failure, as the callers expect.
 */
public final class LTJ2secureUtil {
    private static final String KEY = "LTJ2_KEY_PLACEHOLDER";

    public static byte[] UP_crypt(byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] FH_Decrypt(byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] doFinal(int mode, byte[] data) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
