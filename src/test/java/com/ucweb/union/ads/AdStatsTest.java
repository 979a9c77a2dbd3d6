/*
 * Starts the ad SDK afresh for each test against a StandInServer shared by the class, then checks
 * the stats uploads it makes: the page view posted at start, the advertising-id record the stat
 * logger collects, and a refused upload kept in the union/stash folder until a later upload sends
 * it. The other ad tests also use startSdk, placement, idle and collected. Each test clears the
 * request log and resets the stats endpoint before starting, and tearDown waits for the stash to
 * empty, so no upload spills into the next test.
 */
package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.solrorex.LTApplication;
import com.ucweb.union.ads.app.AppController;
import com.ucweb.union.ads.common.statistic.StatManager;
import com.ucweb.union.ads.mediation.placement.config.MediationRepository;
import com.ucweb.union.ads.mediation.tracking.UserHashStat;
import com.ucweb.union.base.service.ServiceLocator;
import com.welvotro.sdk.AppContext;
import com.welvotro.statlogger.LTStatLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.RecordedRequest;
import stubs.server.StandInServer;

/** The ad SDK's statistics: its start's records and StatManager's log uploads. NativeAdTest sees the records of each ad request step. */
@RunWith(RobolectricTestRunner.class)
public class AdStatsTest {
    private static StandInServer server;
    private LTApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
        server.useAsProxy();
        // No SDK upgrade is offered to any test in this class.
        server.sdkUpgrade.setUpdateOffered(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test is a new process: the stat logger and the plugin start afresh, as the loader starts it. */
    @Before
    public void setUp() throws Exception {
        server.clearRequests();
        // Reset here, because a test that failed midway may have left the endpoint failing.
        server.stats.setFailing(false);
        app = startSdk();
    }

    /** No upload of this test's may reach the next one's server. */
    @After
    public void tearDown() throws Exception {
        // The result is ignored here; the wait only gives leftover uploads up to 5 s to leave.
        stashEmpties();
    }

    @Test
    public void startRecordsThePageViewAndTheAdvertisingId() throws Exception {
        RecordedRequest pv = await("stats.example", "/collect", "lt=pv`");
        // user_hash is the last field of the page-view line.
        assertTrue(pv.lines.get(0).endsWith("`user_hash=" + SdkUtils.generateUserHash()));
        assertEquals("PVBusinessUnion", pv.queryParams().get("sf"));
        // Once the page view is uploaded, nothing is left in the stash.
        assertTrue(stashEmpties());

        String gaid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        // collected flushes the logger while it waits, so the record reaches the collector.
        String line = collected(server, app, "`ev_ct=acq`ev_ac=gaid`");
        assertTrue(line.contains("`gaid=" + gaid + "`") && line.contains("`keyword=y`ex_b=" + gaid));
        assertTrue(line.contains("`sdk_ve=1.5.0_trial2`") && line.contains("`pn=" + app.getPackageName() + "`"));
    }

    @Test
    public void refusedLogUploadIsKeptForTheNextOne() throws Exception {
        await("stats.example", "/collect", "lt=pv`");
        server.stats.setFailing(true);
        StatManager.instance.record("PVBusinessUnion", new UserHashStat());
        // Waits for a second /collect post, the page view first and this refused record second,
        // for up to 5 s.
        server.await("stats.example", "/collect", 2, 5000);
        // The refused record is kept as a single stash file.
        assertEquals(1, stash().length);

        server.stats.setFailing(false);
        StatManager.instance.record("PVBusinessUnion", new UserHashStat());
        // The next successful upload also takes the stash, leaving it empty.
        assertTrue(stashEmpties());
        int lines = 0;
        for (RecordedRequest r : server.requests("stats.example", "/collect")) {
            lines += r.lines.size();
        }
        // Lines are summed over every recorded post, the refused one included.
        assertEquals(3, lines);
    }

    /** Adds a placement's mediation entries to the SDK's settings. */
    public static void placement(String name, String entries) throws Exception {
        // Wraps the entries as {name: entries}, so entries must be a JSON value, such as the array
        // string BannerInterstitialTest builds.
        ServiceLocator.get(MediationRepository.class).load(new JSONObject("{\"" + name + "\": " + entries + "}"));
    }

    /** Starts the plugin in this test's application, as the loader does once it has loaded it. */
    static LTApplication startSdk() throws Exception {
        // Clearing the static instance fields of both classes makes the start build them anew, as
        // in a new process.
        for (Class<?> cls : new Class<?>[]{LTStatLogger.class, AppController.class}) {
            java.lang.reflect.Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        LTApplication app = (LTApplication) RuntimeEnvironment.getApplication();
        UnionAdsSdk.start(app, AppContext.getInitParam());
        // Lets the start's posted tasks run before the test begins.
        idle();
        return app;
    }

    static void idle() throws InterruptedException {
        // Runs every due main-looper task, then sleeps 20 ms of real time for background threads.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private File[] stash() {
        // A missing folder gives null from listFiles, which is read as an empty stash.
        File[] files = new File(app.getFilesDir(), "union/stash").listFiles();
        return files == null ? new File[0] : files;
    }

    private boolean stashEmpties() throws InterruptedException {
        // Idles until the stash is empty or 5 s pass, then reports whether it emptied.
        for (long end = System.currentTimeMillis() + 5000; stash().length > 0 && System.currentTimeMillis() < end; ) {
            idle();
        }
        return stash().length == 0;
    }

    /** The first request to host/path whose lines hold text (any answered request for null), waiting up to 5 s. */
    private static RecordedRequest await(String host, String path, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; idle()) {
            for (RecordedRequest r : server.requests(host, path)) {
                // Searches the list's string form, so a text containing ", " could match across
                // two adjacent lines.
                if (text == null || r.lines.toString().contains(text)) {
                    return r;
                }
            }
        }
        // The failure message lists every recorded request, to show what arrived instead.
        throw new AssertionError("no " + text + " at " + host + path + ": " + server.requests());
    }

    /** The first line the stat logger's collector took that holds all parts, flushing the logger while waiting; fails after 5 s without one. */
    public static String collected(StandInServer server, Context app, String... parts) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; idle()) {
            // Flushed every round, because the logger holds records in memory until it is flushed.
            LTStatLogger.flushMemToServer(app);
            for (RecordedRequest r : server.requests("log-collector.example", "/collect")) {
                for (String line : r.lines) {
                    boolean all = true;
                    for (String part : parts) {
                        all &= line.contains(part);
                    }
                    if (all) {
                        return line;
                    }
                }
            }
        }
        throw new AssertionError("not collected: " + java.util.Arrays.toString(parts));
    }
}
