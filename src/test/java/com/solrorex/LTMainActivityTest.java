/*
 * Robolectric smoke test. Building the launcher activity must run under LTApplication and produce
 * the torch screen layout: the view pager, nine children in the mode container, the switch visible
 * and the settings container hidden.
 */
package com.solrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.solrorex.activity.LTMainActivity;
import com.solrorex.viewpager.LTViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LTMainActivityTest {

    @Test
    public void launcherStartsTheTorchScreen() {
        // setup() runs create, start, resume and visible, so the assertions see the laid-out
        // screen.
        LTMainActivity activity = Robolectric.buildActivity(LTMainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof LTApplication);
        assertTrue(activity.findViewById(R.id.lt_vp_view_wheel) instanceof LTViewPager);
        assertEquals(9, ((ViewGroup) activity.findViewById(R.id.lt_ll_mode_container)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lt_view_switch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lt_rl_setting_container).getVisibility());
    }
}
