/*
 * Pairs a media type with a body's bytes. Request.execute sends contentType.toString() as the
 * Content-Type header and writes content unchanged.
 */
package com.ucweb.union.net;

import java.nio.charset.Charset;

public final class RequestBody {
    final MediaType contentType;
    final byte[] content;

    private RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, String content) {
        // The string is always encoded as UTF-8, whatever charset the media type names.
        return new RequestBody(contentType, content.getBytes(Charset.forName("UTF-8")));
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        return new RequestBody(contentType, content);
    }
}
