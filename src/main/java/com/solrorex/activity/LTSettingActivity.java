/*
 * Settings screen, holding a new SettingFragment that the base activity gets from createFragment.
 */
package com.solrorex.activity;

import com.solrorex.activity.base.LTBaseFragmentActivity;
import com.solrorex.fragment.SettingFragment;
import com.solrorex.fragment.base.KeyHandlerFragment;

public class LTSettingActivity extends LTBaseFragmentActivity {
    @Override
    protected KeyHandlerFragment createFragment() {
        return new SettingFragment();
    }
}
