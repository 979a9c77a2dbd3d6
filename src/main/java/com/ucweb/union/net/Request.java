/*
 * Builds and sends one blocking HTTP request through HttpURLConnection. A Builder collects the
 * url, the method (GET by default) and an optional RequestBody. execute() opens a fresh connection
 * and writes the body when there is one. It then reads the complete reply into a NetResponse and
 * disconnects on every path. Any IOException is wrapped in a NetException whose message names the
 * method and url.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request; execute() sends it and reads the whole reply.
 */
public final class Request {
    public final String url;
    private final String method;
    private final RequestBody body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Blocks: call it off the main thread.
     */
    public NetResponse execute() throws NetException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15 seconds, so a connect or a single read that stalls longer ends in
            // a NetException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if (body != null) {
                // setDoOutput has to come before getOutputStream; with no body no output stream is
                // opened at all.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.contentType.toString());
                OutputStream out = connection.getOutputStream();
                out.write(body.content);
                out.close();
            }
            int code = connection.getResponseCode();
            // For codes of 400 and above the body is on the error stream, because getInputStream
            // throws for them; a null error stream means no body and becomes an empty array.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new NetResponse(code, in == null ? new byte[0] : StreamUtils.readAll(in));
        } catch (IOException e) {
            throw new NetException(method + " " + url + " failed", e);
        } finally {
            if (connection != null) {
                // This runs on success and on failure alike, so the connection is never left open.
                connection.disconnect();
            }
        }
    }

    public static final class Builder {
        private String url;
        private String method = "GET";
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Setting the method also replaces the body, so a later call with a null body drops any
         * earlier one.
         */
        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /**
         * Nothing is checked here: a null url only fails later in execute, where new URL throws
         * and the error comes out as a NetException.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
