/*
 * Holds an HTTP status code together with its raw response body.
 */
package com.solrorex.http;

class HttpResult {
    int code;
    byte[] body;

    public HttpResult(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }
}
