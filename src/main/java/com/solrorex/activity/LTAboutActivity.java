/*
 * Screen whose only content is a new AboutFragment, which the base activity gets from
 * createFragment.
 */
package com.solrorex.activity;

import com.solrorex.activity.base.LTBaseFragmentActivity;
import com.solrorex.fragment.AboutFragment;
import com.solrorex.fragment.base.KeyHandlerFragment;

public class LTAboutActivity extends LTBaseFragmentActivity {
    @Override
    protected KeyHandlerFragment createFragment() {
        return new AboutFragment();
    }
}
