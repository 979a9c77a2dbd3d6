/*
 * Main screen, holding a new TorchFragment that the base activity gets from createFragment.
 */
package com.solrorex.activity;

import com.solrorex.activity.base.LTBaseFragmentActivity;
import com.solrorex.fragment.TorchFragment;
import com.solrorex.fragment.base.KeyHandlerFragment;

public class LTMainActivity extends LTBaseFragmentActivity {
    @Override
    protected KeyHandlerFragment createFragment() {
        return new TorchFragment();
    }
}
