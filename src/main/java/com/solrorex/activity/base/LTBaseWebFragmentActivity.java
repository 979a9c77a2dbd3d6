/*
 * Hosts a WebFragment as its only fragment and forwards every activity result to the hosted
 * fragment.
 */
package com.solrorex.activity.base;

import android.content.Intent;

import com.solrorex.fragment.base.KeyHandlerFragment;
import com.solrorex.fragment.base.WebFragment;

/**
 * Base activity for web page.
 */
public class LTBaseWebFragmentActivity extends LTBaseFragmentActivity {
    @Override
    protected KeyHandlerFragment createFragment() {
        return new WebFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handler runs only when no fragment was recorded; otherwise the fragment alone
        // receives the result.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
