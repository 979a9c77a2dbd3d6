/*
 * Checked exception for failed decoding, with an optional message; TextCodec catches it around
 * Base64Decoder.decode.
 */
package com.welvotro.util;

public final class DecodeException
  extends Exception
{
  public DecodeException() {}
  
  public DecodeException(String detailMessage)
  {
    super(detailMessage);
  }
}
