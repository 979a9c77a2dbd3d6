/*
 * Ends a feedback submission. While the fragment is alive, either result clears the form's
 * submitting flag and re-enables the commit button, and success also shows a toast. A destroyed
 * fragment is left untouched.
 */
package com.solrorex.fragment;

import com.solrorex.R;
import com.solrorex.http.ResponseCallback;
import com.solrorex.util.ToastUtil;

import java.util.Map;

class FeedbackSubmitCallback implements ResponseCallback {

    final FeedbackSubmitTask task;

    FeedbackSubmitCallback(FeedbackSubmitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Map<String, Object> params, byte[] body) {
        if (task.owner.isDestroyed()) {
            return;
        }
        task.owner.form.submitting = false;
        task.owner.setCommitEnabled(true);
        ToastUtil.show(R.string.lt_text_feedback_success_tips);
    }

    @Override
    public void onError(Map<String, Object> params, int errorCode) {
        if (task.owner.isDestroyed()) {
            return;
        }
        task.owner.form.submitting = false;
        task.owner.setCommitEnabled(true);
    }
}
