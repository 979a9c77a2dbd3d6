/*
 * Holds one HTTP reply's status code and its whole body as bytes; string() decodes the bytes as
 * UTF-8, and isSuccessful accepts only 2xx codes.
 */
package com.ucweb.union.net;

import java.io.IOException;
import java.nio.charset.Charset;

public final class NetResponse {
    public final int code;
    public final Body body;

    NetResponse(int code, byte[] body) {
        this.code = code;
        this.body = new Body(body);
    }

    public boolean isSuccessful() {
        // Example: 200 and 204 pass, while 199, 304 and 404 do not.
        return code >= 200 && code < 300;
    }

    public static final class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public String string() throws IOException {
            return new String(bytes, Charset.forName("UTF-8"));
        }
    }
}
