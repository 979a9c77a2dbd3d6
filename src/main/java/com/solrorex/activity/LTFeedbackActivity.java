/*
 * Screen whose only content is a new FeedbackFragment, which the base activity gets from
 * createFragment.
 */
package com.solrorex.activity;

import com.solrorex.activity.base.LTBaseFragmentActivity;
import com.solrorex.fragment.FeedbackFragment;
import com.solrorex.fragment.base.KeyHandlerFragment;

public class LTFeedbackActivity extends LTBaseFragmentActivity {
    @Override
    protected KeyHandlerFragment createFragment() {
        return new FeedbackFragment();
    }
}
