/*
 * Status of a server reply. of reuses the single SUCCESS object for code 0, so a code-0 status
 * always carries the message "success", whatever message was passed in.
 */
package com.ucweb.union.ads.common.response;

/**
 * The status of a server reply; code 0 is SUCCESS.
 */
public final class ResponseStatus {
    public static final ResponseStatus SUCCESS = new ResponseStatus(0, "success");

    public final int code;
    public final String message;

    private ResponseStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ResponseStatus of(int code, String message) {
        // For example, of(0, "ok") returns SUCCESS, while of(5, "x") returns a new object.
        return code == 0 ? SUCCESS : new ResponseStatus(code, message);
    }
}
