package com.welvotro.sdk.update;

import com.welvotro.net.HttpRequester;
import com.welvotro.sdk.AppContext;

public final class UpdateTask implements Runnable {
    private String url;
    private byte[] body;
    private String extra;
    private UpdateListener listener;
    private String contentType;

    public UpdateTask(String url, byte[] body, String contentType, String extra, UpdateListener listener) {
        this.url = url;
        this.body = body;
        this.contentType = contentType;
        this.extra = extra;
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpdateResult result = HttpRequester.request(url, body, contentType, extra);

        if (listener != null) {
            AppContext.post(new UpdateResultNotifier(result, listener));
        }
    }
}
