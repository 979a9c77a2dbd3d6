/*
 * Holds the trimmed feedback values for one submission, plus a flag that FeedbackFragment uses to
 * ignore a second submit while one is in flight.
 */
package com.solrorex.fragment;

import android.text.TextUtils;

class FeedbackForm {
    public String content;
    public String phone;
    public String qq;
    public boolean submitting;
    final FeedbackFragment owner;

    FeedbackForm(FeedbackFragment host) {
        owner = host;
    }

    public boolean isContentEmpty() {
        return TextUtils.isEmpty(content);
    }
}
