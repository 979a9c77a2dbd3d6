/*
 * Hosts exactly one fragment, found by a fixed tag, inside the container of the layout given by
 * getLayoutId. On creation it hides every fragment the manager already holds. It then either shows
 * the tagged fragment restored with the activity's state, or creates a new one, gives it the
 * intent extras and adds it, recording the result in currentFragment. Back, key up and key down
 * events are offered to the tagged fragment first and reach the inherited handling only when the
 * fragment returns false.
 */
package com.solrorex.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.solrorex.R;
import com.solrorex.fragment.base.KeyHandlerFragment;

import java.util.List;

/**
 * Base activity hosting a single fragment.
 * <p/>
 * Back and key events are passed to the hosted fragment first.
 */
public abstract class LTBaseFragmentActivity extends LTBaseActivity {
    /**
     * The fragment last shown or added by showFragment; it stays null until onCreate runs and also
     * when createFragment returns null.
     */
    protected Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set before the transaction so that the container id exists when the
        // fragment is attached.
        setContentView(getLayoutId());
        // Uses a plain commit, because onCreate runs before any state has been saved.
        setupFragments(false);
    }

    private void setupFragments(boolean for_state_loss) {
        // Skipped while finishing, for example after closeActivity, so no transaction is committed
        // into an activity that is ending.
        if (!isFinishing()) {
            FragmentManager manager = getSupportFragmentManager();

            hideAllFragments(manager);
            showFragment(manager, for_state_loss);
        }
    }

    protected void showFragment(FragmentManager manager, boolean for_state_loss) {
        String tag = getFragmentTag();
        // Finds a fragment only after recreation with saved state; on first launch this is null
        // and a new fragment is created.
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();

        if (fragment == null) {
            currentFragment = createFragment();
            fragment = currentFragment;
            // If a subclass returns null, the activity closes at once and the transaction just
            // begun is never committed.
            if (fragment == null) {
                closeActivity();
                return;
            }

            // The launching intent's extras become the fragment's arguments, so a bundle passed to
            // openActivity reaches the fragment.
            Bundle extras = getIntentExtras();
            if (extras != null) {
                fragment.setArguments(extras);
            }

            transaction.add(R.id.lt_container_fragment, fragment, tag);
        } else {
            // Restored with the activity's state: still the fragment that results are handed to.
            currentFragment = fragment;
            transaction.show(fragment);
        }

        // State loss is allowed only when the caller asks for it; a plain commit throws if the
        // activity's state was already saved.
        if (for_state_loss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /**
     * Hides all fragments added to the manager.
     *
     * @param manager the FragmentManager which is used to operate fragments.
     */
    protected void hideAllFragments(FragmentManager manager) {
        // Runs on every creation; after recreation the manager already holds the restored
        // fragments, so all are hidden before showFragment shows the tagged one.
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = manager.beginTransaction();
            // Walks from last to first, hiding each fragment and reporting it to onFragmentHidden
            // within a single transaction.
            for (int i = fragments.size() - 1; i >= 0; --i) {
                Fragment fragment = fragments.get(i);
                transaction.hide(fragment);
                onFragmentHidden(fragment);
            }
            // Committed on its own, before the show transaction is begun.
            transaction.commitAllowingStateLoss();
        }
    }

    protected void onFragmentHidden(Fragment fragment) {
    }

    @Override
    public void onBackPressed() {
        // The fragment is looked up by tag on every event rather than taken from currentFragment.
        KeyHandlerFragment fragment = findCurrentFragment();
        boolean handled = false;
        if (fragment != null) {
            handled = fragment.handleBackPressed(null);
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        KeyHandlerFragment fragment = findCurrentFragment();
        boolean handled = false;
        if (fragment != null) {
            handled = fragment.handleKeyUp(keyCode, event);
        }
        // True means the fragment consumed the key; otherwise the activity's normal key handling
        // runs.
        return handled ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyHandlerFragment fragment = findCurrentFragment();
        boolean handled = false;
        if (fragment != null) {
            handled = fragment.handleKeyDown(keyCode, event);
        }
        return handled ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Satisfies the abstract hook with no action, so clicks routed to this activity do nothing.
     */
    @Override
    protected void handleClick(View view, Bundle args) {
    }

    /**
     * Called only when no fragment carries the tag; returning null closes the activity.
     */
    protected abstract KeyHandlerFragment createFragment();

    protected KeyHandlerFragment findCurrentFragment() {
        // Returns null when no fragment carries the tag, and the callers then skip the fragment.
        return (KeyHandlerFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
    }

    /**
     * Gets fragment tag.
     *
     * @return the tag of fragment
     */
    protected String getFragmentTag() {
        // Used both to add the fragment and to find it again, so an override must return the same
        // value every time.
        return "fg_default";
    }
}
