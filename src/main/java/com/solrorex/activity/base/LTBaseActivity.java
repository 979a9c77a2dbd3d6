/*
 * Gives activities a shared base that routes clicks, long clicks and the back key into overridable
 * hooks, and opens or closes activities with paired enter and exit animations. Clicks flow from
 * onClick through dispatchClick to the abstract handleClick, and long clicks flow through
 * dispatchLongClick to handleLongClick, which declines by default. The back key asks handleBack
 * first and falls back to the framework only when it returns false. Opening builds an explicit
 * intent, starts it and then overrides the pending transition, while closing finishes first and
 * then overrides it, so the animation call always follows the call it applies to.
 */
package com.solrorex.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solrorex.R;

/**
 * Base activity with click, back and transition handling.
 */
public abstract class LTBaseActivity extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener, ActivityActions {
    /**
     * Set true after onResume and false after onPause, so it tells whether the activity is between
     * those two callbacks.
     */
    protected boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity receives a saved bundle; a fresh launch passes null, so
        // restoreState is skipped on first creation.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default handleBack closes with the shared transition and returns true, so
        // super.onBackPressed runs only when a subclass returns false.
        if (!handleBack(null)) {
            super.onBackPressed();
        }
    }

    /**
     * Final so every click goes through dispatchClick; code that has extra arguments can call
     * dispatchClick directly, while a plain click supplies null.
     */
    @Override
    public final void onClick(View view) {
        dispatchClick(view, null);
    }

    /**
     * Final so subclasses change click behaviour only through handleClick.
     */
    @Override
    public final void dispatchClick(View view, Bundle args) {
        handleClick(view, args);
    }

    @Override
    public boolean onLongClick(View view) {
        return dispatchLongClick(view, null);
    }

    /**
     * Returns whatever handleLongClick returns; with the default false the long click is reported
     * to the view as not consumed.
     */
    @Override
    public boolean dispatchLongClick(View view, Bundle args) {
        return handleLongClick(view, args);
    }

    /**
     * Handles click event. This method is called from {@link #dispatchClick(View,
     * Bundle)}.
     *
     * @param view the view that was clicked
     */
    protected abstract void handleClick(View view, Bundle args);

    /**
     * Declines every long click by default; override and return true to consume it.
     */
    protected boolean handleLongClick(View view, Bundle args) {
        return false;
    }

    /**
     * Receives null when called from onBackPressed; returning true tells onBackPressed that the
     * event is handled.
     */
    protected boolean handleBack(View view) {
        closeActivity();
        return true;
    }

    /**
     * Opens another activity.
     *
     * @param cls the activity that will be opened
     */
    @Override
    public void openActivity(Class<? extends LTBaseActivity> cls, Bundle extras) {
        // Always passes transition 2, the only value overrideTransition maps to real animations.
        openActivityWithAnim(cls, 2, extras);
    }

    /**
     * Opens another activity with animation.
     *
     * @param cls    the activity that will be opened
     * @param transition the transition type used to open the activity
     */
    public void openActivityWithAnim(Class<? extends LTBaseActivity> cls, int transition, Bundle args) {
        Intent in = new Intent(getApplicationContext(), cls);
        // Extras are copied only when a bundle is given, so with null args the new activity's
        // getIntentExtras returns null.
        if (args != null) {
            in.putExtras(args);
        }
        startActivity(in);
        // Must follow startActivity, because a pending transition applies to the activity switch
        // just requested.
        overrideTransition(transition, true);
    }

    /**
     * Goes back as the back key does.
     */
    @Override
    public void goBack() {
        // Goes through onBackPressed, so subclasses that intercept the back key, such as a
        // fragment host, also get to handle this call.
        onBackPressed();
    }

    /**
     * Closes current activity and switch to previous one.
     */
    @Override
    public void closeActivity() {
        // Uses transition 2, which selects the close enter and exit animation pair.
        finishWithTransition(2);
    }

    /**
     * Closes current activity and switch to previous one with the specified
     * transition.
     *
     * @param transition the transition type used to close the activity
     */
    public void finishWithTransition(int transition) {
        // finish comes first because overridePendingTransition applies to the switch started by
        // the preceding call.
        finish();
        overrideTransition(transition, false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Overrides pending transition when the activity is opened or closed.
     *
     * @param transition the transition type used to open the activity
     * @param open       whether the transition is used to open the activity
     */
    protected void overrideTransition(int transition, boolean open) {
        // Any transition other than 2 leaves both ids at 0, and 0 tells overridePendingTransition
        // to use no animation for that side. For example, transition 2 with open false yields the
        // close pair, while transition 5 yields 0 and 0.
        int animIn = 0;
        int animOut = 0;

        switch (transition) {
            case 2:
                if (open) {
                    animIn = R.anim.lt_activity_open_enter;
                    animOut = R.anim.lt_activity_open_exit;
                } else {
                    animIn = R.anim.lt_activity_close_enter;
                    animOut = R.anim.lt_activity_close_exit;
                }
                break;
            default:
                break;
        }

        overridePendingTransition(animIn, animOut);
    }

    /**
     * Returns the ID of the layout file which is used to create the content
     * view.
     *
     * @return the layout resource id
     */
    protected int getLayoutId() {
        // LTBaseFragmentActivity passes this to setContentView, so a replacement layout must still
        // contain the fragment container id that it adds to.
        return R.layout.lt_activity_default;
    }

    /**
     * Restores the UI state from specified parameter.
     *
     * @param state the bundle which contains the state of the UI
     */
    protected void restoreState(Bundle state) {
    }

    /**
     * Gets the extras from intent.
     *
     * @return the extras from intent
     */
    protected final Bundle getIntentExtras() {
        // Returns null both when there is no intent and when the intent has no extras; callers
        // must handle null.
        Bundle extras = null;
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        return extras;
    }
}
