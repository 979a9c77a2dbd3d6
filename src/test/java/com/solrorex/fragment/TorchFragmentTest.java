/*
 * Drives the torch screen through the launcher activity, using Robolectric's camera shadow as the
 * flash. Static state in SettingsStore and TorchController is cleared by reflection before and
 * after each test, so every test starts like a new process. The camera-flash feature is switched
 * on, and a local server collects API and stats requests. start launches the activity and runs the
 * looper past the delayed first mode selection and the wheel's scroll; tap clicks a view and then
 * runs what became due. Torch state is read from the controller's static camera; units samples it
 * every 10 ms and turns it into 250 ms light and dark units for comparison with the blink and SOS
 * patterns.
 */
package com.solrorex.fragment;

import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrorex.R;
import com.solrorex.activity.LTAboutActivity;
import com.solrorex.activity.LTFeedbackActivity;
import com.solrorex.activity.LTMainActivity;
import com.solrorex.activity.base.LTBaseWebFragmentActivity;
import com.solrorex.manager.TorchController;
import com.solrorex.prefs.SettingsStore;
import com.solrorex.service.LTShakeService;
import com.solrorex.task.TaskThreadPool;
import com.solrorex.util.ConfigUtil;
import com.solrorex.viewpager.LTViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.server.RecordedRequest;
import stubs.server.StandInServer;

/** The torch screen through the launcher activity; ShadowCamera plays the flash. */
@RunWith(RobolectricTestRunner.class)
public class TorchFragmentTest {
    /**
     * One cycle of the SOS pattern as 34 units of 250 ms, 1 lit and 0 dark; the tests match
     * sampled output against repeats of it.
     */
    static final String SOS = "1010100011101110111000101010000000";
    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;
    ActivityController<LTMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        reset();
        // With the flash feature present the controller opens the camera; noFlashShowsItsHint
        // switches it off before starting.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        server = new StandInServer().start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        reset();
    }

    /** Static state that a new process starts without. */
    static void reset() {
        // A null singleton makes getInstance build a new store; these field names must match the
        // classes' private static fields or ReflectionHelpers throws.
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
        for (String f : new String[] {"flashSupported", "camera", "previewTextureNeeded"}) {
            // torchOn is a primitive boolean, so it is set to false separately; null cannot be
            // stored in it.
            ReflectionHelpers.setStaticField(TorchController.class, f, null);
        }
        ReflectionHelpers.setStaticField(TorchController.class, "torchOn", false);
    }

    /** Launches the app; on the first launch the saved mode (normal) is selected 300 ms later. */
    void start() {
        controller = Robolectric.buildActivity(LTMainActivity.class).setup();
        idle(300);
        frames();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The display's frames: the wheel's smooth scroll runs to its end. */
    void frames() {
        // 40 frames of 16 ms give 640 ms of animation; computeScroll is called by hand each frame
        // because no display draws the wheel.
        for (int i = 0; i < 40; i++) {
            idle(16);
            wheel().computeScroll();
        }
    }

    View view(int id) {
        return controller.get().findViewById(id);
    }

    LTViewPager wheel() {
        return (LTViewPager) view(R.id.lt_vp_view_wheel);
    }

    /** Child i of the indicator row: flash, sos, 1min, 30s, normal, flash, sos, 1min, 30s. */
    View indicator(int i) {
        return ((ViewGroup) view(R.id.lt_ll_mode_container)).getChildAt(i);
    }

    void tap(int id) {
        tap(view(id));
    }

    static void tap(View v) {
        v.performClick();
        // Idling for 0 ms runs the tasks the click posted that are already due, without moving the
        // clock.
        idle(0);
    }

    /** A finger drags the wheel dx pixels. */
    void swipe(int dx) {
        long t = SystemClock.uptimeMillis();
        // For dx = 200 the finger goes from x 60 to 260 in ten moves 10 ms apart, lifting at 110
        // ms, so the drag is centred on x 160.
        float x = 160 - dx / 2f;
        wheel().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            wheel().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, 20, 0));
        }
        wheel().dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, 20, 0));
        frames();
    }

    static Camera camera() {
        // Null whenever the controller holds no camera, for example before the first selection or
        // after auto-off.
        return ReflectionHelpers.getStaticField(TorchController.class, "camera");
    }

    static String flash() {
        return camera() == null ? null : camera().getParameters().getFlashMode();
    }

    static String lit() {
        // Anything but torch mode counts as dark, including having no camera at all.
        return FLASH_MODE_TORCH.equals(flash()) ? "1" : "0";
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    SettingsStore settings() {
        return SettingsStore.getInstance(app);
    }

    /** Whether an event with this action reached the stats collector (bounded wait). */
    boolean logged(String action) throws InterruptedException {
        // Polls every 20 ms for up to 5 seconds of wall-clock time, because looper idling does not
        // decide when the server receives a request.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (RecordedRequest r : server.requests(StandInServer.APP_LOG_HOST, "/collect")) {
                // The trailing backtick ends the action value, so an action that only shares a
                // prefix does not match.
                if (r.lines.toString().contains("action=" + action + "`")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void switchTurnsTorchOnAndOff() {
        start();
        Camera cam = camera();
        // The first launch selects normal mode, which lights the torch with the preview running.
        assertEquals(FLASH_MODE_TORCH, flash());
        assertTrue(shadowOf(cam).isPreviewing());
        tap(R.id.lt_view_switch_down);
        assertEquals(FLASH_MODE_OFF, flash());
        assertFalse(view(R.id.lt_view_switch).isSelected());
        idle(2000);
        tap(R.id.lt_view_switch_up);
        assertEquals(FLASH_MODE_TORCH, flash());
        assertTrue(view(R.id.lt_view_switch).isSelected());
        idle(2000);
        tap(R.id.lt_view_switch);
        assertEquals(FLASH_MODE_OFF, flash());
        assertFalse(view(R.id.lt_view_switch).isSelected());
    }

    @Test
    public void noFlashShowsItsHint() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        start();
        assertNull(camera());
        assertEquals(app.getString(R.string.lt_hint_device_have_not_camera), ShadowToast.getTextOfLatestToast());
    }

    @Implements(Camera.class)
    public static class CameraInUse extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Throwing from open behaves like a camera held elsewhere; the controller must catch
            // it, keep no camera and show the in-use hint.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void cameraInUseShowsItsHint() {
        start();
        assertNull(camera());
        assertEquals(app.getString(R.string.lt_hint_camera_is_in_use), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void indicatorTapRunsOneMinuteModeUntilItEnds() {
        start();
        // Child 7 is the 1min entry; the rotate animation starts at once, and the wheel moves only
        // after the posted work runs.
        indicator(7).performClick();
        assertNotNull(view(R.id.lt_rotate_indicator).getAnimation());
        idle(0);
        assertEquals(1, wheel().getCurrentItem());
        assertEquals(0, settings().getSelectedMode());
        Camera cam = camera();
        // Still lit at 59 s and released by 60 s, so the one-minute mode ends within that last
        // second and clears the switch.
        idle(59_000);
        assertEquals(FLASH_MODE_TORCH, flash());
        idle(1000);
        assertTrue(shadowOf(cam).isReleased());
        assertFalse(view(R.id.lt_view_switch).isSelected());
    }

    @Test
    public void wheelSwipeSelectsModesAndWrapsAround() throws Exception {
        start();
        swipe(200);
        // Each rightward drag moves the wheel back one item, from 3 to 2 here, with the saved mode
        // one less than the item; two more drags end at item 5, so the wheel wraps.
        assertEquals(2, wheel().getCurrentItem());
        assertEquals(1, settings().getSelectedMode());
        swipe(200);
        swipe(200);
        assertEquals(5, wheel().getCurrentItem());
        assertEquals(4, settings().getSelectedMode());
        // For mode 4 the indicator strip scrolls four fifths of the wheel's width.
        assertEquals(4 * wheel().getWidth() / 5, view(R.id.lt_hs_container).getScrollX());
        assertTrue(logged("slip_sos"));
    }

    @Test
    public void flashModeBlinksEveryHalfSecond() throws Exception {
        start();
        tap(indicator(5));
        String seen = units(4000);
        // Half-second blinking gives pairs of units, "11" then "00"; any phase fits the substring
        // check, and at least 10 units proves several changes were seen.
        assertTrue(seen, seen.length() >= 10 && "110011001100110011".contains(seen));
    }

    /** The torch over ms as 250 ms units of light (1) and dark (0), the first and last runs cut. */
    static String units(long ms) throws InterruptedException {
        StringBuilder units = new StringBuilder();
        String state = lit();
        int run = -1;
        // Each 10 ms step first waits for the pool, so a toggle posted from a pool thread is
        // queued before the looper advances.
        for (int t = 0; t < ms; t += 10) {
            awaitPool();
            idle(10);
            if (!lit().equals(state)) {
                // On a change, the finished run is rounded to whole 250 ms units; a 490 ms run
                // gives 2. Run -1 marks the first run, which began before sampling and yields no
                // units, and the last run never ends, so both are cut.
                for (long i = run < 0 ? 0 : Math.round(run / 250.0); i > 0; i--) {
                    units.append(state);
                }
                state = lit();
                run = 0;
            }
            // Run stays at -1 until the first change, then grows by 10 per step, including the
            // step where it reset to 0.
            run += run < 0 ? 0 : 10;
        }
        return units.toString();
    }

    /** The pulse timer posts from pool threads: a bounded wait for them. */
    static void awaitPool() throws InterruptedException {
        TaskThreadPool pool = TaskThreadPool.getInstance();
        // Waits at most 400 × 5 ms = 2 s until every submitted task has completed, then goes on
        // regardless.
        for (int i = 0; i < 400 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(5);
        }
    }

    @Test
    public void sosModeFlashesThePatternAndRepeats() throws Exception {
        start();
        tap(indicator(6));
        // Two cycles of 34 units take 17 s; more than one cycle that still fits inside three
        // back-to-back cycles shows the pattern repeats.
        String seen = units(2 * 34 * 250);
        assertTrue(seen, seen.length() > 34 && (SOS + SOS + SOS).contains(seen));
    }

    @Test
    public void newModeStopsOldTimersAndNormalTurnsOffAtAutoOff() throws Exception {
        start();
        tap(indicator(6));
        idle(2000);
        tap(indicator(4));
        // After sos is replaced by normal, a full SOS cycle shows no change and the torch stays
        // on, so the sos timers were stopped.
        assertEquals("", units(34 * 250));
        assertEquals(FLASH_MODE_TORCH, flash());
        // The two checks straddle the auto-off delay: still lit 10 s before it, with no camera and
        // the switch cleared after it.
        idle(ConfigUtil.getAutoOffDelay() - 10_000);
        assertEquals(FLASH_MODE_TORCH, flash());
        idle(10_000);
        assertNull(camera());
        assertFalse(view(R.id.lt_view_switch).isSelected());
    }

    @Test
    public void aDestroyedScreensAutoOffLeavesTheNextScreensTorchOn() {
        start();
        idle(10_000);
        controller.pause().stop().destroy();
        start();
        // The first screen ran 10 s before being destroyed, so by now its own auto-off would have
        // come due; the torch staying on proves that timer died with its screen.
        idle(ConfigUtil.getAutoOffDelay() - 10_000);
        assertEquals(FLASH_MODE_TORCH, flash());
        assertTrue(view(R.id.lt_view_switch).isSelected());
    }

    @Test
    public void savedModeIsRestoredOnNextStart() {
        controller = Robolectric.buildActivity(LTMainActivity.class).setup();
        // At 150 ms the delayed selection has not yet run, so item 0 shows with no camera; by 300
        // ms plus frames the wheel rests on item 3.
        idle(150);
        assertEquals(0, wheel().getCurrentItem());
        assertNull(flash());
        idle(150);
        frames();
        assertEquals(3, wheel().getCurrentItem());
        assertFalse(settings().isFirstLaunch());
        tap(R.id.lt_rl_indicator_mode_sos);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(LTMainActivity.class).setup();
        // No longer a first launch, so the saved sos mode (item 5) shows at once and its pattern
        // starts lit, then goes dark 250 ms later.
        assertEquals(5, wheel().getCurrentItem());
        idle(0);
        assertEquals("1", lit());
        idle(250);
        assertEquals("0", lit());
    }

    @Test
    public void settingsPanelOpensClosesAndRowsReachTheirCalls() throws Exception {
        start();
        view(R.id.lt_view_setting).performClick();
        assertEquals(View.VISIBLE, view(R.id.lt_rl_setting_container).getVisibility());
        assertNotNull(view(R.id.lt_rl_setting_container).getAnimation());
        assertEquals(View.GONE, view(R.id.lt_rl_control_container).getVisibility());
        tap(R.id.lt_tv_feedback);
        assertEquals(LTFeedbackActivity.class.getName(), started().getComponent().getClassName());
        tap(R.id.lt_tv_about_us);
        assertEquals(LTAboutActivity.class.getName(), started().getComponent().getClassName());
        tap(R.id.lt_tv_check_update);
        assertEquals(1, server.await(StandInServer.TORCH_API_HOST, "/api/op.rec.app.checkUpdate", 1, 5000).size());
        tap(R.id.lt_view_light);
        assertEquals(View.GONE, view(R.id.lt_rl_setting_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lt_rl_control_container).getVisibility());
    }

    @Test
    public void productRowShowsFromTheThirdBindAndOpensTheProductPage() {
        // reset is not called between launches, so the store keeps counting binds; the row is
        // hidden for the first two and shown from the third.
        for (int bind = 1; bind <= 3; bind++) {
            start();
            assertEquals(bind < 3 ? View.GONE : View.VISIBLE, view(R.id.lt_tv_product_necessary).getVisibility());
            if (bind < 3) {
                controller.pause().stop().destroy();
            }
        }
        tap(R.id.lt_tv_product_necessary);
        Intent page = started();
        assertEquals(LTBaseWebFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ConfigUtil.getProductUrl(), page.getStringExtra("url"));
    }

    @Test
    public void shakeServiceTogglesTorchAndSwitch() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before launch so that the service finds a sensor to
        // listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start();
        tap(R.id.lt_view_setting);
        idle(2000);
        tap(R.id.lt_tv_shake_control);
        assertTrue(settings().isShakeEnabled());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LTShakeService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so it is built from the recorded intent and
        // driven through create and startCommand by hand.
        ServiceController<LTShakeService> service = Robolectric.buildService(LTShakeService.class, started).create().startCommand(0, 1);
        String seen = "";
        for (int i = 0; i < 2; i++) {
            idle(1000);
            // Two strong sideways readings 1 s apart: the first turns the lit torch off ("0-") and
            // the second turns it back on with the switch selected ("1s").
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {30f, 0f, 9.8f}).build());
            idle(0);
            seen += lit() + (view(R.id.lt_view_switch).isSelected() ? "s" : "-");
        }
        assertEquals("0-1s", seen);
        assertTrue(logged("shake_close"));
        service.destroy();
        // Destroying the service must unregister its sensor listener.
        assertFalse(shadowOf(sensors).hasListener(service.get()));
        assertTrue(logged("shake_frequency"));
        idle(2000);
        tap(R.id.lt_tv_shake_control);
        assertFalse(settings().isShakeEnabled());
        // Turning shake off must stop the service that was started when shake was turned on.
        assertEquals(LTShakeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void leavingReleasesCameraAsTheSwitchSays() {
        start();
        Camera cam = camera();
        // With the switch on, leaving keeps the camera and the lit torch; with it off, leaving
        // releases the camera; destroy releases it even when lit.
        controller.pause().stop();
        assertFalse(shadowOf(cam).isReleased());
        assertEquals(FLASH_MODE_TORCH, flash());
        controller.restart().resume();
        tap(R.id.lt_view_switch_down);
        controller.pause().stop();
        assertTrue(shadowOf(cam).isReleased());
        controller.restart().resume();
        idle(2000);
        tap(R.id.lt_view_switch_up);
        cam = camera();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(cam).isReleased());
    }
}
