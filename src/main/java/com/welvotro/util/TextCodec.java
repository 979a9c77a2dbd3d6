/*
 * Decodes a byte array in place into a String. Sixteen key ints come from sourceKeys through
 * xorDecode, an "AAAA" prefix, Base64 and big-endian packing. The first eight seed a rolling XOR
 * stream and the next eight are its per-block step. The payload is XORed only when the array
 * starts with a fixed three-byte header and is at least 10 bytes long.
 */
package com.welvotro.util;

public final class TextCodec
{
  private static final String[] sourceKeys = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
  
  /**
   * Reads source as 4-digit decimal groups and XORs each with the key char at the same position,
   * cycling the key; e.g. group "0104" with key char 'A' (65) gives 104 ^ 65 = 41, the char ')'.
   */
  private static String xorDecode(String source, String key)
  {
    char[] base64char = new char[source.length() / 4];
    for (int i = 0; i < base64char.length; i++)
    {
      int intVal = Integer.parseInt(source.substring(i << 2, (i << 2) + 4));
      int intKey = key.charAt(i % key.length());
      base64char[i] = ((char)(intKey ^ intVal));
    }
    String target = "";
    for (int i = 0; i < source.length() / 4; i++) {
      target = target + base64char[i];
    }
    return target;
  }
  
  public static String decryptToString(byte[] encodedContent)
  {
    int[] key = deriveKeys(sourceKeys);
    
    // The caller's array is overwritten with the decoded bytes.
    if ((encodedContent != null) && (encodedContent.length >= 10) && (encodedContent[0] == 109) && (encodedContent[1] == 57) && (encodedContent[2] == 48))
    {
      int[] factor = new int[8];
      System.arraycopy(key, 0, factor, 0, factor.length);
      int[] factorAdd = new int[8];
      System.arraycopy(key, factorAdd.length, factorAdd, 0, factorAdd.length);
      byte[] salt = new byte[8];
      salt[0] = encodedContent[4];
      salt[1] = encodedContent[5];
      salt[2] = encodedContent[6];
      salt[3] = encodedContent[7];
      
      // Bytes 4–7 are copied into salt 0–3, and salt 4–7 are derived from those by fixed offsets
      // mod 256.
      salt[4] = ((byte)((salt[0] + 87) % 256));
      salt[5] = ((byte)((salt[1] + 29) % 256));
      salt[6] = ((byte)((salt[2] + 171) % 256));
      salt[7] = ((byte)((salt[3] + 148) % 256));
      for (int i = 8; i < encodedContent.length - 2; i++)
      {
        // Every 8 bytes, starting at byte 8, each factor advances by its step plus salt. Salt
        // bytes are signed, so a factor can go negative, but % keeps it congruent mod 256, so the
        // low 8 bits kept by the byte cast are unaffected.
        if (i % 8 == 0)
        {
          factor[0] = ((factor[0] + factorAdd[0] + salt[0]) % 256);
          factor[1] = ((factor[1] + factorAdd[1] + salt[1]) % 256);
          factor[2] = ((factor[2] + factorAdd[2] + salt[2]) % 256);
          factor[3] = ((factor[3] + factorAdd[3] + salt[3]) % 256);
          factor[4] = ((factor[4] + factorAdd[4] + salt[4]) % 256);
          factor[5] = ((factor[5] + factorAdd[5] + salt[5]) % 256);
          factor[6] = ((factor[6] + factorAdd[6] + salt[6]) % 256);
          factor[7] = ((factor[7] + factorAdd[7] + salt[7]) % 256);
        }
        encodedContent[i] = ((byte)(encodedContent[i] ^ factor[(i % factor.length)]));
      }
    }
    // The result always skips the first 8 and last 2 bytes, whether or not the header matched;
    // e.g. a 20-byte input yields text from bytes 8 to 17 in the platform default charset.
    return new String(encodedContent, 8, encodedContent.length - 10);
  }
  
  private static int[] deriveKeys(String[] sourceKeys)
  {
    int[] derivedKeys = new int[sourceKeys.length];
    for (int i = 0; i < derivedKeys.length; i++)
    {
      // Base64 "AAAA" decodes to three zero bytes, so the packed int takes its low byte from the
      // first byte decoded after them.
      String keyWithoutMaskedSetting = "AAAA" + xorDecode(new StringBuilder().append("").append(sourceKeys[i]).toString(), "") + "";
      byte[] intBytes = null;
      try
      {
    	  intBytes = Base64Decoder.decode(keyWithoutMaskedSetting);
      }
      catch (DecodeException e)
      {
        e.printStackTrace();
      }
      derivedKeys[i] = bytesToInt(intBytes);
    }
    return derivedKeys;
  }
  
  private static int bytesToInt(byte[] intBytes)
  {
    int n = 0;
    int splitter = 4;
    for (int i = 0; i < splitter; i++)
    {
      // Big-endian packing: bytes {0, 0, 1, 2} give 258.
      n <<= 8;
      n |= intBytes[i] & 0xFF;
    }
    return n;
  }
}
