/*
 * Drives the app by polling. Each wait pumps the main looper, sleeps 20 ms and re-reads a
 * condition until it holds or 10 s pass. Neither wait fails when time runs out, because the
 * outcome is only printed. Static helpers read the SDK controller by reflection, test a container
 * for a visible child and dump the visible view tree depth first.
 */
package com.solrorex;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrorex.activity.LTMainActivity;
import com.welvotro.sdk.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/**
 * The README's start command: plays the host's part (Robolectric is the device), starts the
 * stand-in server as the proxy for every host the code names, then LTApplication, whose start
 * loads the ad SDK, and the launcher activity. It prints whether the SDK's IAppController is in
 * hand and, once the screen's native ad has come (up to 10 s), what the torch screen shows.
 * Excluded from the test run.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartRunner {

    @Test
    public void start() throws Exception {
        // The proxy is set before the first getApplication. With lazy application loading, that
        // call creates LTApplication, so its startup traffic already goes to the server.
        StandInServer server = new StandInServer().start();
        server.useAsProxy();
        try {
            RuntimeEnvironment.getApplication();
            long end = System.currentTimeMillis() + 10000;
            // Idling the main looper runs the tasks that background threads have posted, and the
            // sleep gives those threads time to post them.
            while (sdkController() == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Printed even after the deadline has passed, in which case it reports false.
            System.out.println("=== ad SDK loaded, IAppController in hand: " + (sdkController() != null));
            LTMainActivity activity = Robolectric.buildActivity(LTMainActivity.class).setup().get();
            ViewGroup ads = (ViewGroup) activity.findViewById(R.id.native_ad_container);
            end = System.currentTimeMillis() + 10000;
            // The ad container counts as showing once any child is visible; otherwise the loop
            // ends after another 10 s.
            while (!shows(ads) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
            print(activity.getWindow().getDecorView(), activity.getResources(), "");
        } finally {
            server.stop();
        }
    }

    /**
     * An empty container never counts as showing.
     */
    private static boolean shows(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private static Object sdkController() {
        // Reads NativeAd's private static appController field, which stays null until the SDK has
        // set it.
        return ReflectionHelpers.getStaticField(NativeAd.class, "appController");
    }

    private static void print(View view, Resources res, String indent) {
        // A view that is not visible is skipped together with its whole subtree, so the dump lists
        // only what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(res.getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.isSelected()) {
            line.append(" [selected]");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level indents by two more spaces; for example, a direct child of the decor
                // view is printed with two spaces.
                print(group.getChildAt(i), res, indent + "  ");
            }
        }
    }
}
