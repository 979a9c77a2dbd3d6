/*
 * Drives the about, feedback, settings and product-page screens under Robolectric, with a local
 * server started before each test and set as proxy so that feedback posts can be counted. The
 * helpers click views by id, read the class of the next started activity, and read TextView text
 * or string resources. The feedback tests fill the three fields, tap commit, then idle the main
 * looper before asking the server what arrived. One settings test writes shake state into the
 * shared SettingsStore and restores it in a finally block. The last tests check that the
 * web-fragment host hands back presses, keys and activity results to its fragment, including after
 * recreation.
 */
package com.solrorex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrorex.R;
import com.solrorex.activity.LTAboutActivity;
import com.solrorex.activity.LTFeedbackActivity;
import com.solrorex.activity.LTSettingActivity;
import com.solrorex.activity.base.LTBaseWebFragmentActivity;
import com.solrorex.fragment.base.KeyHandlerFragment;
import com.solrorex.fragment.base.WebFragment;
import com.solrorex.prefs.SettingsStore;
import com.solrorex.util.ConfigUtil;
import com.welvotro.sdk.ads.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInServer;

/** The about, feedback, settings and product-page screens, and the activities hosting them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Path that a feedback submit posts to; tests count requests to it on the API host to prove
     * one post or none.
     */
    private static final String FEEDBACK = "/api/behavior.feedback.add";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, so request counts never carry over from another test; @After
        // stops it even when a test fails.
        server = new StandInServer().start();
        // Makes the app's requests reach this server, which is why the feedback counts below can
        // see them.
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String started(Activity activity) {
        // Each call consumes one queued launch intent, so calling it twice returns the following
        // launch; with none left, getComponent fails with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        // Expected texts come from the app's resources rather than literals, so the assertions
        // follow whatever the strings resolve to.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aboutOpensFromTheSettingsScreenAndItsTitleAndTextGoBack() {
        LTSettingActivity settings = Robolectric.buildActivity(LTSettingActivity.class).setup().get();
        click(settings, R.id.lt_tv_about_us);
        assertEquals(LTAboutActivity.class.getName(), started(settings));

        // A fresh about screen per pass, because the previous one is already finishing; both the
        // title and the experience text must close it with the close animations.
        for (int id : new int[] {R.id.lt_tv_title, R.id.lt_tv_experience}) {
            LTAboutActivity about = Robolectric.buildActivity(LTAboutActivity.class).setup().get();
            assertEquals(string(R.string.lt_text_about), text(about, R.id.lt_tv_title));
            click(about, id);
            assertTrue(about.isFinishing());
            // The shadow records the transition the activity requested while finishing, so these
            // assertions show the close pair was used rather than the defaults.
            assertEquals(R.anim.lt_activity_close_enter, shadowOf(about).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.lt_activity_close_exit, shadowOf(about).getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void feedbackOpensFromTheSettingsScreenAndValidInputPostsOnce() {
        LTSettingActivity settings = Robolectric.buildActivity(LTSettingActivity.class).setup().get();
        click(settings, R.id.lt_tv_feedback);
        assertEquals(LTFeedbackActivity.class.getName(), started(settings));

        LTFeedbackActivity screen = feedbackScreen().get();
        assertEquals(string(R.string.lt_text_feedback), text(screen, R.id.lt_tv_title));
        fill(screen, "The torch is bright", "12345", "678");
        click(screen, R.id.lt_feedback_commit);
        // The first tap disables the button and swaps in the committing label; the second tap
        // below must therefore not produce another post.
        assertFalse(screen.findViewById(R.id.lt_feedback_commit).isEnabled());
        assertEquals(string(R.string.lt_text_commiting), text(screen, R.id.lt_feedback_commit));
        click(screen, R.id.lt_feedback_commit); // a second tap while the first is in flight
        shadowOf(Looper.getMainLooper()).idle();
        // Two taps happened, yet exactly one post may arrive; a duplicate would make the size 2.
        assertEquals(1, server.await(StandInServer.TORCH_API_HOST, FEEDBACK, 2, 500).size());
    }

    /**
     * setup runs create, start and resume, so the fragment's views exist when the test reads them.
     */
    private static ActivityController<LTFeedbackActivity> feedbackScreen() {
        return Robolectric.buildActivity(LTFeedbackActivity.class).setup();
    }

    private static void fill(Activity screen, String content, String phone, String qq) {
        ((EditText) screen.findViewById(R.id.lt_feedback_content)).setText(content);
        ((EditText) screen.findViewById(R.id.lt_feedback_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.lt_feedback_qq)).setText(qq);
    }

    private static String repeat(String s, int n) {
        // new char[n] holds n NUL characters, and replacing each NUL with s repeats s n times;
        // repeat("1", 3) gives "111", n = 0 gives "", and a negative n throws
        // NegativeArraySizeException.
        return new String(new char[n]).replace("\0", s);
    }

    /** Asserts that no feedback was posted: the button stays idle and the server hears nothing. */
    private void assertNothingSent(Activity screen) {
        // An enabled button with the plain commit label means no submit began; the server then
        // must hear nothing within 300 ms.
        assertTrue(screen.findViewById(R.id.lt_feedback_commit).isEnabled());
        assertEquals(string(R.string.lt_text_commit), text(screen, R.id.lt_feedback_commit));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.await(StandInServer.TORCH_API_HOST, FEEDBACK, 1, 300).isEmpty());
    }

    @Test
    public void emptyOrBlankFeedbackShowsTipsUntilTypingAndSendsNothing() {
        LTFeedbackActivity screen = feedbackScreen().get();
        View tips = screen.findViewById(R.id.lt_feedback_empty_tips);
        assertEquals(View.GONE, tips.getVisibility());
        click(screen, R.id.lt_feedback_commit);
        assertEquals(View.VISIBLE, tips.getVisibility());
        ((EditText) screen.findViewById(R.id.lt_feedback_content)).setText("   ");
        assertEquals(View.GONE, tips.getVisibility());
        click(screen, R.id.lt_feedback_commit);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertNothingSent(screen);
    }

    @Test
    public void overlongFieldsToastAndSendNothingWhileCjkCountsTwice() {
        LTFeedbackActivity screen = feedbackScreen().get();
        // Each row holds content, phone, qq and the expected toast; every over-long field is one
        // over what is accepted at the end: 201 against 200 CJK characters, 51 against 50 digits.
        String[][] cases = {
            {repeat("中", 201), "", "", string(R.string.lt_text_feedback_content_too_long)},
            {"ok", repeat("1", 51), "", string(R.string.lt_text_feedback_phone_too_long)},
            {"ok", "", repeat("1", 51), string(R.string.lt_text_feedback_qq_too_long)},
        };
        for (String[] c : cases) {
            // Clearing toasts first makes the latest toast the one this click raised, not one left
            // over from an earlier row.
            ShadowToast.reset();
            fill(screen, c[0], c[1], c[2]);
            click(screen, R.id.lt_feedback_commit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertNothingSent(screen);
        // fill overwrites all three fields, so the over-long values from the rows are gone; the
        // committing label proves these limit values pass validation.
        fill(screen, repeat("中", 200), repeat("1", 50), repeat("2", 50)); // at the limits
        click(screen, R.id.lt_feedback_commit);
        assertEquals(string(R.string.lt_text_commiting), text(screen, R.id.lt_feedback_commit));
    }

    @Test
    public void answerAfterTheScreenIsDestroyedTouchesNothing() {
        ActivityController<LTFeedbackActivity> controller = feedbackScreen();
        LTFeedbackActivity screen = controller.get();
        // The activity hosts a single fragment, so the first entry in its manager is the feedback
        // fragment.
        FeedbackFragment fragment = (FeedbackFragment) screen.getSupportFragmentManager().getFragments().get(0);
        TextView commit = (TextView) screen.findViewById(R.id.lt_feedback_commit);
        fill(screen, "Please add a strobe", "", "");
        commit.performClick();
        controller.destroy();
        ShadowToast.reset();
        // A new callback around a task on the destroyed screen's fragment receives both success
        // and error; neither may toast, clear the submitting flag or restore the label.
        FeedbackSubmitCallback callback = new FeedbackSubmitCallback(new FeedbackSubmitTask(fragment));
        callback.onSuccess(null, null);
        callback.onError(null, -1);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(fragment.form.submitting);
        assertEquals(string(R.string.lt_text_commiting), commit.getText().toString());
    }

    @Test
    public void settingsScreenShowsSavedShakeStateRowsAndAdContainer() {
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.setShakeEnabled(true);
        store.save();
        try {
            LTSettingActivity settings = Robolectric.buildActivity(LTSettingActivity.class).setup().get();
            assertEquals(string(R.string.lt_text_setting), text(settings, R.id.lt_tv_title));
            // The shake row's selected state mirrors the value saved before the screen was built.
            assertTrue(settings.findViewById(R.id.lt_tv_shake_control).isSelected());
            assertTrue(settings.findViewById(R.id.lt_tv_feedback).hasOnClickListeners());
            assertTrue(settings.findViewById(R.id.lt_tv_about_us).hasOnClickListeners());
            FrameLayout ads = (FrameLayout) settings.findViewById(R.id.lt_setting_container);
            // The ad view is added as the container's last child, after whatever the layout
            // already holds.
            assertTrue(ads.getChildAt(ads.getChildCount() - 1) instanceof NativeAdView);
        } finally {
            // SettingsStore is a singleton that outlives this test's application: leave shake off.
            store.setShakeEnabled(false);
            store.save();
        }
    }

    @Test
    public void productRowOpensTheProductPageWhoseBackWalksItsHistoryFirst() {
        // As the torch screen's product row opens it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening from a plain Activity captures the exact intent the product row would start, url
        // extra included.
        WebFragment.open(host, ConfigUtil.getProductUrl());
        Intent intent = shadowOf(host).getNextStartedActivity();

        // Building the web activity from that intent makes it load the url the intent carries.
        LTBaseWebFragmentActivity page = Robolectric.buildActivity(LTBaseWebFragmentActivity.class, intent).setup().get();
        // The fragment container's first child is the WebView the fragment created.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.lt_container_fragment)).getChildAt(0);
        assertEquals(ConfigUtil.getProductUrl(), shadowOf(web).getLastLoadedUrl());
        // The page's history as the device's WebView keeps it: the product page, then a link followed.
        shadowOf(web).pushEntryToHistory(ConfigUtil.getProductUrl());
        shadowOf(web).pushEntryToHistory("http://api.torchapp.example/product2.html");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(ConfigUtil.getProductUrl(), web.getOriginalUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** A fragment that records what its activity hands on. */
    public static class RecordingFragment extends KeyHandlerFragment {
        /**
         * Entries are kept in call order, so the test can check both which calls came and their
         * sequence.
         */
        final List<String> got = new ArrayList<String>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            got.add("result " + requestCode);
        }

        @Override
        public boolean handleKeyDown(int keyCode, KeyEvent event) {
            got.add("down " + keyCode);
            // Returning true reports the key as handled, which the activity passes on as its own
            // onKeyDown and onKeyUp result.
            return true;
        }

        @Override
        public boolean handleKeyUp(int keyCode, KeyEvent event) {
            got.add("up " + keyCode);
            return true;
        }
    }

    /**
     * Overrides the createFragment hook so the host builds the recording fragment instead of its
     * usual one.
     */
    public static class RecordingActivity extends LTBaseWebFragmentActivity {
        @Override
        protected KeyHandlerFragment createFragment() {
            return new RecordingFragment();
        }

        RecordingFragment fragment() {
            return (RecordingFragment) findCurrentFragment();
        }
    }

    @Test
    public void activitiesOpenWithTheirAnimationAndHandKeysAndResultsToTheFragment() {
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity activity = controller.get();
        activity.openActivity(LTAboutActivity.class, null);
        assertEquals(LTAboutActivity.class.getName(), started(activity));
        // openActivity must request the open animation pair, unlike finishing, which uses the
        // close pair.
        assertEquals(R.anim.lt_activity_open_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.lt_activity_open_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        // KEYCODE_VOLUME_UP is 24, hence the "down 24" and "up 24" entries expected below.
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, volume));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(pick, 7);
        // The result for request code 7 comes back to the activity, which must hand it to the
        // fragment as "result 7".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("down 24", "up 24", "result 7"), activity.fragment().got);

        // After a rotation the page is recreated and a result must still reach its fragment.
        activity = controller.recreate().get();
        activity.startActivityForResult(pick, 8);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("result 8"), activity.fragment().got);
    }
}
