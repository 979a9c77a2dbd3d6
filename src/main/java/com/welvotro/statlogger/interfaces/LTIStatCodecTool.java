/*
 * Declares byte-array encode and decode operations that return no value.
 */
package com.welvotro.statlogger.interfaces;

public interface LTIStatCodecTool {

    void encode(byte[] data);

    void decode(byte[] data);

}
