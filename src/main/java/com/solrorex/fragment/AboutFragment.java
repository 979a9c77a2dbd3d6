/*
 * Shows the about screen inside the BaseFragment frame by supplying its title and layout. After
 * the base views are set up, it wires the experience text to the base click listener. A tap on the
 * title or the experience text sends the host back, and then the base handler runs.
 */
package com.solrorex.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrorex.R;
import com.solrorex.fragment.base.BaseFragment;

public class AboutFragment extends BaseFragment {

    private TextView experienceView;

    @Override
    protected String getTitle() {
        return context.getString(R.string.lt_text_about);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_about;
    }

    @Override
    protected void initViews(ViewGroup container) {
        super.initViews(container);
        experienceView = (TextView) container.findViewById(R.id.lt_tv_experience);
        experienceView.setOnClickListener(getClickListener());
    }

    @Override
    protected boolean handleClick(View v, Bundle eventBundle) {
        switch (v.getId()) {
            case R.id.lt_tv_title:
            case R.id.lt_tv_experience:
                host.goBack();
                break;
        }
        return super.handleClick(v, eventBundle);
    }
}
