/*
 * Watches the feedback input and acts only after an edit, by calling the fragment's hideEmptyTips;
 * the other two callbacks do nothing.
 */
package com.solrorex.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class FeedbackTextWatcher implements TextWatcher {
    final FeedbackFragment owner;

    FeedbackTextWatcher(FeedbackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including one that empties the field.
        owner.hideEmptyTips();
    }
}
