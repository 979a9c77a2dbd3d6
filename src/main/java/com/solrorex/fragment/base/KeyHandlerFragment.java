/*
 * Gives each key hook a false default, so the activity goes on with its own handling unless a
 * subclass overrides the hook and returns true.
 */
package com.solrorex.fragment.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * Fragment that is offered the back and key events of its activity first. Returning true means
 * the event was handled here.
 */
public abstract class KeyHandlerFragment extends Fragment {

    public boolean handleBackPressed(View view) {
        return false;
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
