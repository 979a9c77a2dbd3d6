/*
 * Runs the app's screens and static helpers under Robolectric while a StandInServer, started once
 * for the class and set as the proxy, records every HTTP request; each test then checks what
 * reached the server and what the UI showed. Update tests go through the settings row, the update
 * dialog and a DownloadManager shadowed by DeviceDownloads, and completeDownload performs the
 * download itself. The app's requests finish on other threads, so every check polls through
 * waitFor, which runs the main looper between reads and fails after ten seconds; awaitLine and
 * awaitRequest search the server's recorded requests on top of it. The server and its request log
 * are shared by all tests, so checks count or filter requests rather than expect an empty log.
 */
package com.solrorex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lizi.tools.LTJ2secureUtil;
import com.solrorex.LTApplication;
import com.solrorex.R;
import com.solrorex.activity.LTFeedbackActivity;
import com.solrorex.activity.LTMainActivity;
import com.solrorex.manager.UpdateChecker;
import com.solrorex.util.ConfigUtil;
import com.solrorex.util.CryptUtil;
import com.solrorex.util.DeviceIdUtil;
import com.welvotro.util.DeviceInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubs.server.RecordedRequest;
import stubs.server.StandInServer;

/** The requests the program makes through HttpRequester, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    /**
     * Host keys under which the server files requests: API holds the update-check and feedback
     * endpoints, LOG the /collect stats posts.
     */
    private static final String API = StandInServer.TORCH_API_HOST;
    private static final String LOG = StandInServer.APP_LOG_HOST;
    /**
     * Shared by every test in the class; its request log is never cleared here, so tests compare
     * counts taken before and after an action.
     */
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's DownloadManager where Robolectric's lacks it: a new download is pending, and
     *  the local filename column names the destination file. */
    @Implements(DownloadManager.class)
    public static class DeviceDownloads extends ShadowDownloadManager {
        /**
         * Marks the request pending right after the superclass records it, so the download stays
         * in progress until completeDownload sets it successful.
         */
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            ((ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_PENDING);
            return id;
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public String getString(int column) {
                    return column != getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME) ? super.getString(column)
                            : Uri.parse(super.getString(getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                }
            };
        }
    }

    /**
     * One server for the whole class, and every HTTP request the app makes is routed through it
     * and recorded.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @Config(shadows = DeviceDownloads.class)
    public void checkUpdateFromSettingsRowDownloadsTheNewerApkAndStartsTheInstaller() throws Exception {
        // An older build is installed; the server offers this APK (version 1).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.solrorex").versionCode = 0;
        // With the installed versionCode set to 0, the offered version 1 is newer, so the check
        // opens the update dialog; force false makes the dialog cancelable.
        offer(1, false);
        // tapCheckUpdate opens the settings view before clicking the check-update row inside it.
        tapCheckUpdate(Robolectric.buildActivity(LTMainActivity.class).setup().get());

        // A step of 0 runs the looper's due tasks without moving its clock, which is enough for
        // the dialog posted once the check response arrives.
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog, 0);
        assertEquals("v1", shadowOf(dialog).getTitle().toString());
        assertEquals("Brighter SOS", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm tap is also posted to the stats collector; both fields must appear in the
        // same event line.
        awaitLine("action=update_dialog`", "label=confirm`");

        // completeDownload copies the served APK to the request's destination and marks it
        // successful; the app's reaction to that runs on the looper.
        File apk = completeDownload();
        // Steps of 1000 ms move the looper clock forward each round, so main-thread work the app
        // delays can come due.
        Intent installer = waitFor(() -> shadowOf(app).getNextStartedActivity(), 1000);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer is pointed at the very file the download wrote.
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    @Config(shadows = DeviceDownloads.class)
    public void forcedUpdateWithAnApkOfAnotherVersionIsDeletedUninstalled() throws Exception {
        // The served file is the same copy of the app's package that the first test calls version
        // 1, so it does not match the offered version 2; force makes the dialog modal.
        offer(2, true);
        tapCheckUpdate(Robolectric.buildActivity(LTMainActivity.class).setup().get());

        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog, 0);
        assertFalse(shadowOf(dialog).isCancelable());
        // A forced update leaves no way to decline: the negative button is hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        File apk = completeDownload();
        // The lambda returns non-null only once the file no longer exists, so this waits for the
        // deletion.
        waitFor(() -> apk.exists() ? null : apk, 1000);
        // No installer is started for the mismatched file.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sameVersionOrNoNetworkToastsAndTheRowChecksAgainASecondLater() throws Exception {
        // Version 1 is treated here as the installed one, so each check ends in the
        // already-up-to-date toast.
        offer(1, false);
        LTMainActivity activity = Robolectric.buildActivity(LTMainActivity.class).setup().get();
        // Taken after the activity is set up, so only requests caused by the taps below are
        // counted.
        int checks = checkRequests();
        tapAndAwaitToast(activity, R.string.lt_text_toast_already_update);
        // One second of looper time passes before the next tap, so the row checks again.
        idle(1000);
        tapAndAwaitToast(activity, R.string.lt_text_toast_already_update);
        // Two taps produced exactly two check requests.
        assertEquals(checks + 2, checkRequests());

        idle(1000);
        // Without an active network, the next tap toasts no-network instead of sending a request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapAndAwaitToast(activity, R.string.lt_text_toast_no_network);
        int toasts = ShadowToast.shownToastCount();
        // A tap within the same second shows no toast, which the unchanged count proves.
        tapCheckUpdate(activity);
        assertEquals(toasts, ShadowToast.shownToastCount());
        idle(1000);
        tapAndAwaitToast(activity, R.string.lt_text_toast_no_network);
        // Still only two checks: none of the no-network taps reached the server.
        assertEquals(checks + 2, checkRequests());
    }

    @Test
    public void feedbackReachesTheServerEncryptedAndShowsTheSuccessToast() throws Exception {
        TextView commit = fillFeedback("Too dim at night");
        // Matched on this test's content, because the shared log may hold feedback posts from
        // other tests.
        RecordedRequest got = awaitRequest(API, "/api/behavior.feedback.add", r -> r.lines.contains("content=Too dim at night"));
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.lt_text_feedback_success_tips)) ? app : null, 0);
        // lines holds the fields the server recovered from the body, in this order, with the
        // values fillFeedback typed.
        assertEquals(Arrays.asList("content=Too dim at night", "phone=555 0100", "qq=12345"), got.lines);
        assertEquals("application/x-www-form-urlencoded", got.header("Content-Type"));
        // After the success, the commit button is enabled again.
        assertTrue(commit.isEnabled());
    }

    @Test
    public void feedbackServerErrorReenablesTheButtonWithoutToast() throws Exception {
        // Makes the feedback endpoint fail; the finally block resets it, because later tests use
        // the same server.
        server.torchApi.setFeedbackFailing(true);
        try {
            TextView commit = fillFeedback("Server down");
            // Disabled straight after the click, while the request is still pending.
            assertFalse(commit.isEnabled());
            awaitRequest(API, "/api/behavior.feedback.add", r -> r.lines.contains("content=Server down"));
            // Polls until the failed request re-enables the button.
            waitFor(() -> commit.isEnabled() ? commit : null, 0);
            // No toast at all in this test: the failure shows neither the success text nor any
            // other.
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            server.torchApi.setFeedbackFailing(false);
        }
    }

    @Test
    public void eventReachesTheCollectorAsOneGzippedLineOfCommonThenOwnFields() throws Exception {
        EventLogger.logKeyEvent("requests_test", "k1");
        // The event line is found by its action field.
        RecordedRequest got = awaitLine("action=requests_test`");
        assertEquals(200, got.status);
        assertTrue(StandInServer.isGzip(got.body));
        assertEquals(1, got.lines.size());
        String line = got.lines.get(0);
        // The common fields come first, starting with these fixed values.
        assertTrue(line, line.startsWith("lt=detail_event`productid=3001`t="));
        StringBuilder keys = new StringBuilder();
        // Each backtick-separated field is key=value, and the key is the text before its first
        // '='; the keys are joined with spaces into one string.
        for (String field : line.split("`")) {
            keys.append(field.substring(0, field.indexOf('='))).append(' ');
        }
        // The key order is fixed: common fields up to sn, then the event's own fields from action
        // on. The expected string ends with a space because every key, the last included, is
        // followed by one.
        assertEquals("lt productid t ip imei model imsi uid uuid rom ver ch cc prov isp net mac sn"
                + " action key value label source errorMsg errorCode ", keys.toString());
        assertTrue(line, line.contains("`action=requests_test`key=k1`"));
        // The device id is kept: a new process, without the cached id, reports the same one.
        ReflectionHelpers.setStaticField(DeviceInfo.class, "uuid", null);
        String uuid = DeviceIdUtil.getUuid(app);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "uuid", null);
        assertEquals(uuid, DeviceIdUtil.getUuid(app));
    }

    /** A signed request signs an empty list as an empty value, as the server does, and is answered. */
    @Test
    public void signedRequestWithAnEmptyListIsAccepted() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("versionCode", 1);
        // The empty list is the case under test; versionCode alone would be an ordinary request.
        params.put("tags", new ArrayList<Object>());
        // A one-element array lets the anonymous callback store a result that the test reads.
        final int[] code = {0};
        // code[0] is read right after this call, so the test relies on the callback having run by
        // the time postEncrypted returns; a failure shows the error code in the assertion.
        HttpRequester.postEncrypted(UpdateChecker.getCheckUpdateUrl(), params, new ResponseCallback() {
            @Override
            public void onSuccess(Map<String, Object> p, byte[] response) {
                code[0] = 200;
            }

            @Override
            public void onError(Map<String, Object> p, int errorCode) {
                code[0] = errorCode;
            }
        });
        assertEquals(200, code[0]);
    }

    @Test
    public void logTextIsPostedGzippedAndAFlushPostsThePendingLogs() throws Exception {
        // Newline-separated text arrives at the collector as two separate lines.
        StatsReporter.sendLogAsync("log one\nlog two");
        assertEquals(Arrays.asList("log one", "log two"), awaitLine("log one").lines);
        // Posts seen so far; only posts after this index are searched for the flush.
        int posts = server.requests(LOG, "/collect").size();
        StatsReporter.flushLogsAsync(false);
        RecordedRequest flushed = waitFor(() -> {
            List<RecordedRequest> all = server.requests(LOG, "/collect");
            for (RecordedRequest r : all.subList(posts, all.size())) {
                // The flush is recognised as a post with an empty body.
                if (r.body.length == 0) return r;
            }
            return null;
        }, 0);
        assertEquals(200, flushed.status);
    }

    @Test
    public void errorReportPostsTheStackTraceEncryptedWithEitherCipher() throws Exception {
        // The level is passed as a byte and comes back in the report as level=2.
        LTApplication.reportErrorWithLevel("main", new IllegalStateException("camera failed"), (byte) 2);
        RecordedRequest got = awaitLine("java.lang.IllegalStateException: camera failed");
        // decodedBody is the decrypted JSON, which carries the report type.
        assertTrue(got.decodedBody.contains("\"type\":\"flash_light_crash\""));
        assertTrue(got.lines.containsAll(Arrays.asList("thread=main", "level=2")));
        // With the setting on, the body decrypts with CryptUtil.
        assertNotNull(CryptUtil.decrypt(got.body));

        // The setting off: the native cipher (its stand-in) encrypts, and the server still reverses it.
        Method settings = ConfigUtil.class.getDeclaredMethod("getSettings");
        settings.setAccessible(true);
        Properties config = (Properties) settings.invoke(null);
        config.setProperty("java_crypt_enabled", "false");
        try {
            LTApplication.reportErrorWithLevel("main", new IllegalStateException("flash busy"), (byte) 2);
            got = awaitLine("java.lang.IllegalStateException: flash busy");
            assertEquals(200, got.status);
            // What FH_Decrypt recovers from the body is gzip data.
            assertTrue(StandInServer.isGzip(LTJ2secureUtil.FH_Decrypt(got.body)));
        } finally {
            // Restored in finally, so later tests keep the CryptUtil path even if an assertion
            // above fails.
            config.setProperty("java_crypt_enabled", "true");
        }
    }

    /**
     * Copies the app's own package file into a new temporary folder as torch.apk and offers it.
     * The title is "v" plus the code, so offer(1, false) gives a dialog titled v1 with the message
     * Brighter SOS.
     */
    private void offer(int versionCode, boolean force) throws Exception {
        File apk = new File(Files.createTempDirectory("apk").toFile(), "torch.apk");
        Files.copy(new File(app.getPackageResourcePath()).toPath(), apk.toPath());
        server.torchApi.setLatestVersion(versionCode, "v" + versionCode, "Brighter SOS", apk);
        server.torchApi.setForceUpdate(force);
    }

    private static void tapCheckUpdate(LTMainActivity activity) {
        activity.findViewById(R.id.lt_view_setting).performClick();
        activity.findViewById(R.id.lt_tv_check_update).performClick();
    }

    /**
     * Counts every recorded check request, including those from earlier tests.
     */
    private static int checkRequests() {
        return server.requests(API, "/api/op.rec.app.checkUpdate").size();
    }

    /** Plays the download manager: fetches the enqueued URL through the stand-in server into the
     *  request's destination, then marks the download successful. */
    private File completeDownload() throws Exception {
        ShadowDownloadManager manager = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits, with the clock held, until the app has enqueued a download.
        waitFor(() -> manager.getRequestCount() > 0 ? manager : null, 0);
        // The first enqueued request, at index 0, is always the one used.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(manager.getRequest(0));
        File apk = new File(request.getDestination().getPath());
        // The destination folder may not exist yet; the copy needs it.
        apk.getParentFile().mkdirs();
        // The test fetches the enqueued URL itself; REPLACE_EXISTING overwrites a file already at
        // the destination.
        Files.copy(new URL(request.getUri().toString()).openStream(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // An empty copy would mean the server served nothing for the URL.
        assertTrue(apk.length() > 0);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return apk;
    }

    /**
     * Fills the given content plus the fixed phone 555 0100 and qq 12345, which the success test
     * expects verbatim, then clicks commit and returns the button for state checks.
     */
    private TextView fillFeedback(String content) {
        LTFeedbackActivity activity = Robolectric.buildActivity(LTFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.lt_feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.lt_feedback_phone)).setText("555 0100");
        ((EditText) activity.findViewById(R.id.lt_feedback_qq)).setText("12345");
        TextView commit = activity.findViewById(R.id.lt_feedback_commit);
        commit.performClick();
        return commit;
    }

    private void tapAndAwaitToast(LTMainActivity activity, int text) throws Exception {
        // Counted before the tap, so only a toast shown after it ends the wait; the newest toast
        // must then have the given text.
        int before = ShadowToast.shownToastCount();
        tapCheckUpdate(activity);
        waitFor(() -> ShadowToast.shownToastCount() > before ? app : null, 0);
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** The first stats post holding a line that contains every part. */
    private static RecordedRequest awaitLine(String... parts) throws Exception {
        return awaitRequest(LOG, "/collect", r -> {
            for (String line : r.lines) {
                boolean all = true;
                // Every part must occur in the same line; parts spread over two lines do not
                // match.
                for (String part : parts) all &= line.contains(part);
                if (all) return true;
            }
            return false;
        });
    }

    private static RecordedRequest awaitRequest(String host, String path, Predicate<RecordedRequest> match) throws Exception {
        return waitFor(() -> {
            // The whole list is searched again each round, so a matching request recorded earlier,
            // even by another test, satisfies the wait.
            for (RecordedRequest r : server.requests(host, path)) {
                if (match.test(r)) return r;
            }
            return null;
        }, 0);
    }

    private static void idle(long ms) {
        // Runs main-looper tasks that come due within ms, moving the clock forward; with 0 it runs
        // only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (advancing its clock by stepMs a round) until the value is there; 10 s at most. */
    private static <T> T waitFor(Callable<T> value, long stepMs) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T result;
        // null means not ready yet, so a value that is legitimately null can never end the wait.
        while ((result = value.call()) == null) {
            // The deadline is checked only after a null read, so a value present on the first call
            // returns even after ten seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(stepMs);
            // The short real sleep gives background threads, such as HTTP calls, time to progress
            // between rounds.
            Thread.sleep(10);
        }
        return result;
    }
}
