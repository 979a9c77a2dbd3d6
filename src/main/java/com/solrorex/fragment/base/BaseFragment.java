/*
 * Base for the app's screens. On attach it takes the host activity as ActivityActions, and it
 * builds its view from hooks the subclass fills in. Subclasses supply the title and layout, may
 * replace the inflated root depending on orientation, and override handleClick to react to clicks;
 * the title bar is wired up here. The destroyed flag tells code that runs later whether the view
 * is still there.
 */
package com.solrorex.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrorex.R;
import com.solrorex.activity.LTAboutActivity;
import com.solrorex.activity.LTFeedbackActivity;
import com.solrorex.activity.base.ActivityActions;

/**
 * Base of the app's screens. The view is built in this order: the layout of getLayoutId is
 * inflated, then createContentView gets it, then initViews. Clicks go onClick, onViewClicked,
 * handleClick.
 */
public abstract class BaseFragment extends KeyHandlerFragment implements View.OnClickListener {
    protected Context context;
    protected ActivityActions host;
    protected LayoutInflater layoutInflater;
    private boolean destroyed;

    protected abstract String getTitle();

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the activity does not implement ActivityActions.
        host = (ActivityActions) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared on every view creation, because a fragment can get a new view after
        // onDestroyView has set the flag.
        destroyed = false;
        layoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        // The current orientation is passed so a subclass can pick another content layout; the
        // default returns the root unchanged.
        root = createContentView(root, getResources().getConfiguration().orientation, inflater);
        initViews(root);
        return root;
    }

    protected ViewGroup createContentView(ViewGroup container, int orientation, LayoutInflater inflater) {
        return container;
    }

    /**
     * Shows the title in the title bar, if the layout has one, and makes it a click target.
     */
    protected void initViews(ViewGroup root) {
        TextView titleView = (TextView) root.findViewById(R.id.lt_tv_title);
        if (titleView != null) {
            titleView.setText(getTitle());
            titleView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        onViewClicked(v);
    }

    /**
     * onClick ignores the result; with the default handleClick it is always false.
     */
    public boolean onViewClicked(View v) {
        return handleClick(v, null);
    }

    /**
     * By default nothing is handled; args is always null on the path from onClick.
     */
    protected boolean handleClick(View v, Bundle args) {
        return false;
    }

    public View.OnClickListener getClickListener() {
        return this;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onDestroyView() {
        // Set before the superclass call, so the flag is already true while the view is being torn
        // down.
        destroyed = true;
        super.onDestroyView();
    }

    public void openFeedback() {
        host.openActivity(LTFeedbackActivity.class, null);
    }

    public void openAbout() {
        host.openActivity(LTAboutActivity.class, null);
    }
}
