/*
 * Runs one HTTP request through HttpRequester.request on the calling thread and hands the result
 * to its listener by posting an UpdateResultNotifier through AppContext.post. run() waits for the
 * whole request, so calling it on a thread that must stay responsive stalls that thread.
 */
package com.welvotro.sdk.update;

import com.welvotro.net.HttpRequester;
import com.welvotro.sdk.AppContext;

public final class UpdateTask implements Runnable {
    private String url;
    private byte[] body;
    private String contentType;
    private UpdateListener listener;
    private String httpMethod;

    public UpdateTask(String url, byte[] body, String httpMethod, String contentType, UpdateListener listener) {
        this.url = url;
        this.body = body;
        this.httpMethod = httpMethod;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpdateResult result = HttpRequester.request(url, body, httpMethod, contentType);

        // With no listener the request is still made and its result is dropped.
        if (listener != null) {
            AppContext.post(new UpdateResultNotifier(result, listener));
        }
    }
}
