/*
 * Collects feedback text, a phone number and a qq value, checks their weighted lengths and hands
 * the trimmed values to a background task that sends them. A tap on commit first runs
 * validateInput, which shows a toast and stops if any field is too long. It then runs submit,
 * which copies the fields into the shared FeedbackForm, shows a tip for empty content, and
 * otherwise disables the button and posts FeedbackSubmitTask. FeedbackSubmitCallback resets the
 * form's flag and the button when the request ends. createContentView must run before any tap,
 * because it binds the views, registers the listener and creates the form.
 */
package com.solrorex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrorex.LTApplication;
import com.solrorex.R;
import com.solrorex.fragment.base.BaseFragment;
import com.solrorex.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackFragment extends BaseFragment {

    private EditText contentInput;
    private View emptyTips;
    private EditText phoneInput;
    private EditText qqInput;
    private TextView commitButton;
    FeedbackForm form;

    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_feedback;
    }

    protected String getTitle() {
        return context.getString(R.string.lt_text_feedback);
    }

    @Override
    protected ViewGroup createContentView(ViewGroup container, int orientation, LayoutInflater inflater) {
        View.OnClickListener clickListener = getClickListener();
        contentInput = (EditText)container.findViewById(R.id.lt_feedback_content);
        emptyTips = container.findViewById(R.id.lt_feedback_empty_tips);
        phoneInput = (EditText)container.findViewById(R.id.lt_feedback_phone);
        qqInput = (EditText)container.findViewById(R.id.lt_feedback_qq);
        commitButton = (TextView)container.findViewById(R.id.lt_feedback_commit);
        commitButton.setOnClickListener(clickListener);
        contentInput.addTextChangedListener(new FeedbackTextWatcher(this));
        // setCommitEnabled touches only the button, so calling it before form exists works. The
        // button starts enabled.
        setCommitEnabled(true);
        // submit dereferences form, so it depends on this line having run.
        form = new FeedbackForm(this);
        return super.createContentView(container, orientation, inflater);
    }

    public void showEmptyTips() {
        if (emptyTips.getVisibility() != View.VISIBLE) {
            emptyTips.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyTips() {
        if (emptyTips.getVisibility() == View.VISIBLE) {
            emptyTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean handleClick(View v, Bundle eventBundle) {
        switch (v.getId()) {
            case R.id.lt_tv_title:
                host.goBack();
                break;

            case R.id.lt_feedback_commit:
                if (validateInput()) {
                    submit();
                }
                break;
        }
        return super.handleClick(v, eventBundle);
    }

    /**
     * The submitting flag drops repeat taps until the callback clears it. Content is trimmed
     * before the empty check, so content made only of whitespace counts as empty.
     */
    private void submit() {
        if (!form.submitting) {
            form.submitting = true;
            form.content = contentInput.getText().toString().trim();
            form.phone = phoneInput.getText().toString().trim();
            form.qq = qqInput.getText().toString().trim();
            if (form.isContentEmpty()) {
                showEmptyTips();
                // Clearing the flag here lets the user fix the content and tap again.
                form.submitting = false;
            } else {
                // The button stays disabled, showing the in-progress text, until
                // FeedbackSubmitCallback re-enables it.
                setCommitEnabled(false);
                LTApplication.post(new FeedbackSubmitTask(this));
            }
        }
    }

    /**
     * The selected state is the inverse of enabled, so a disabled button is drawn selected. The
     * label switches between the commit and in-progress strings.
     */
    void setCommitEnabled(boolean enable) {
        commitButton.setEnabled(enable);
        commitButton.setSelected(!enable);
        commitButton.setText(enable ? R.string.lt_text_commit : R.string.lt_text_commiting);
    }

    /**
     * Each field's weighted length is its char count plus its count of Chinese characters, so each
     * such character counts twice. The limits are 400 for content and 50 for phone and qq, checked
     * in that order, and the first field over its limit shows its toast and returns false.
     * Validation reads the untrimmed text. Example: 201 Chinese characters give 201 + 201 = 402
     * and are rejected.
     */
    private boolean validateInput(){
        String contentText = contentInput.getText().toString();
        String phoneText = phoneInput.getText().toString();
        String qqText = qqInput.getText().toString();
        int len_total = 0;
        int count;
        count = contentText.length();
        len_total = len_total + count;
        count = countChineseWeighted(contentText);
        len_total = len_total + count;
        if (len_total > 400) {
            ToastUtil.show(R.string.lt_text_feedback_content_too_long);
            return false;
        }

        len_total = 0;
        count = phoneText.length();
        len_total = len_total + count;
        count = countChineseWeighted(phoneText);
        len_total = len_total + count;
        if (len_total > 50) {
            ToastUtil.show(R.string.lt_text_feedback_phone_too_long);
            return false;
        }

        len_total = 0;
        count = qqText.length();
        len_total = len_total + count;
        count = countChineseWeighted(qqText);
        len_total = len_total + count;
        if (len_total > 50) {
            ToastUtil.show(R.string.lt_text_feedback_qq_too_long);
            return false;
        }

        return true;
    }
    private String chinesePattern = "[\\u4e00-\\u9fa5]";

    // number of Chinese characters, added on top of the length so they count twice
    private int countChineseWeighted(String text) {
        int count = 0;
        // The pattern is compiled on every call, and each find() matches one character in the
        // range U+4E00 to U+9FA5.
        Matcher matcher = Pattern.compile(chinesePattern).matcher(text);
        while (matcher.find()) {
            // The pattern has no groups, so groupCount() is 0 and this loop adds exactly one per
            // match. Example: "ab中文" gives 2, so validateInput weighs it as 4 + 2 = 6.
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;

            }
        }
        return count;
    }
}
