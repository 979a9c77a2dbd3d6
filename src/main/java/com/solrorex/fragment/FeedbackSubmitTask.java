/*
 * Builds parameters from the form's trimmed fields plus key_need_crypt set to true, and posts them
 * asynchronously to UpdateChecker's feedback URL. The result goes to FeedbackSubmitCallback. The
 * form is read when the task runs, not when it is posted.
 */
package com.solrorex.fragment;

import com.solrorex.manager.UpdateChecker;
import com.solrorex.http.HttpRequester;

import java.util.HashMap;
import java.util.Map;

class FeedbackSubmitTask implements Runnable {

    final FeedbackFragment owner;

    FeedbackSubmitTask(FeedbackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String requestUrl = UpdateChecker.getFeedbackUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("content", owner.form.content);
        params.put("phone", owner.form.phone);
        params.put("qq", owner.form.qq);
        params.put("key_need_crypt", true);
        HttpRequester.postAsync(requestUrl, params, new FeedbackSubmitCallback(this));
    }
}
