/*
 * Robolectric tests that start the SDK bootstrap against a StandInServer and check each outcome of
 * the update check, download, jar check and load. setUp must start the server and route traffic
 * through it before any test calls getApplication, because creating the lazy application is what
 * starts the bootstrap. Results are read from four places: NativeAd's static appController field,
 * the requests the server recorded by host and path, the jar file at AdTracker.getJarPath, and the
 * sdk_loader stat lines the stat logger uploads. awaitMain drives the main looper while it polls,
 * so work posted there runs during a wait.
 */
package com.welvotro.sdk.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.ucweb.union.ads.app.AppController;
import com.welvotro.sdk.AppContext;
import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.sdk.ads.NativeAd;
import com.welvotro.sdk.ads.common.AdTracker;
import com.welvotro.sdk.update.UpdateRequest;
import com.welvotro.statlogger.LTStatLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.server.RecordedRequest;
import stubs.server.SdkUpgradeEndpoint;
import stubs.server.StandInServer;

/**
 * The SDK bootstrap LTApplication starts (SdkBootstrap): update check, download, check, load and
 * start of the plugin. The application is made when a test first asks for it, after the stand-in
 * server is set up.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PluginLoaderTest {
    private static final String UPGRADE = "/sdkserver/getupgradesdk";
    private static final String DOWNLOAD = "/sdkserver/download/";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        server.useAsProxy();
        // appController is static, so clearing it keeps a controller left by an earlier test in
        // the same sandbox from satisfying the null checks and waits below.
        NativeAd.setAppController(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From LTApplication's start to the plugin's IAppController in NativeAd's hands. */
    @Test
    public void startLoadsSdkAndHandsOverAppController() {
        // This first call creates the application, which starts the bootstrap.
        Context app = RuntimeEnvironment.getApplication();
        // Polls for up to 10 s, idling the main looper each round, until the plugin's controller
        // has been handed to NativeAd.
        assertTrue(awaitMain(() -> appController() != null, 10000));
        // The same object, not merely an equal one: NativeAd holds the singleton that
        // AppController.instance() gives.
        assertSame(AppController.instance(), appController());
        RecordedRequest download = server.requests(SdkUpgradeEndpoint.HOST, DOWNLOAD).get(0);
        // A range from byte 0 means the download started from the beginning rather than resuming a
        // partial file.
        assertEquals("bytes=0-", download.header("Range"));
        // The saved jar has exactly the length of the file that the sdk.jar system property names.
        assertEquals(new File(System.getProperty("sdk.jar")).length(), new File(AdTracker.getJarPath(app)).length());
        // The success record must have at least one digit after position=, followed directly by
        // the app_id field; an empty position, as in the check_fail records, would not match.
        assertTrue(awaitStat(app, "jar_load_success").matches(".*`position=\\d+`app_id=.*"));
    }

    @Test
    public void noUpdateOfferedDownloadsNothing() {
        server.sdkUpgrade.setUpdateOffered(false);
        RuntimeEnvironment.getApplication();
        // The upgrade check still runs and is answered with status 200, only without an update.
        assertEquals(200, server.await(SdkUpgradeEndpoint.HOST, UPGRADE, 1, 5000).get(0).status);
        // This is a one-second window: awaitMain returns false when no download request appears in
        // it, which is the expected outcome here.
        assertFalse(awaitMain(() -> !server.requests(SdkUpgradeEndpoint.HOST, DOWNLOAD).isEmpty(), 1000));
        assertNull(appController());
    }

    /** The server's size is not the jar's: nothing is written, the check fails (2002), the file goes. */
    @Test
    public void wrongSizeFailsTheCheck() {
        server.sdkUpgrade.setWrongSize(true);
        Context app = RuntimeEnvironment.getApplication();
        // The backtick right after position= requires the position field to be empty in this
        // record.
        assertTrue(awaitStat(app, "check_fail").contains("`resType=2002`position=`app_id="));
        assertNull(appController());
        assertFalse(new File(AdTracker.getJarPath(app)).exists());
    }

    @Test
    public void wrongChecksumFailsTheCheck() {
        server.sdkUpgrade.setWrongMd5(true);
        Context app = RuntimeEnvironment.getApplication();
        // As with a wrong size, but the checksum mismatch is reported as 2003.
        assertTrue(awaitStat(app, "check_fail").contains("resType=2003"));
        assertNull(appController());
        assertFalse(new File(AdTracker.getJarPath(app)).exists());
    }

    /** A checked jar whose class loader has no AdsConfig fails to load (3003). */
    @Test
    public void missingSdkClassFailsTheLoad() {
        Context app = RuntimeEnvironment.getApplication();
        // The context is swapped before this test first idles the main looper, so steps that run
        // from the looper see NoSdkContext's class loader.
        AppContext.init(new NoSdkContext(app));
        assertTrue(awaitStat(app, "jar_load_fail").contains("resType=3003"));
        assertNull(appController());
    }

    /** The debug branch asks at the debug file's url (here this machine) with the file's values. */
    @Test
    public void debugBranchAsksTheUrlSetting() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Routes the local host's /sdkserver/ paths to the same upgrade endpoint, so a request
        // sent to the debug url is answered and recorded as it would be on the normal host.
        server.register("127.0.0.1", "/sdkserver/", server.sdkUpgrade);
        Properties settings = new Properties();
        settings.setProperty("url", server.getBaseUrl() + UPGRADE);
        settings.setProperty("pkg", "debug.pkg");
        // The settings file is written before the request, into the app's files directory under
        // the name debug.
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), "debug"))) {
            settings.store(out, null);
        }
        // DEBUG is static; the finally resets it so later tests take the normal branch even if
        // requestUpdate throws.
        ISBuildConfig.DEBUG = true;
        try {
            // Called directly instead of waiting for the bootstrap's own check.
            UpdateRequest.requestUpdate("", 0, null);
        } finally {
            ISBuildConfig.DEBUG = false;
        }
        RecordedRequest got = server.await("127.0.0.1", UPGRADE, 1, 5000).get(0);
        // The JSON body's info.pkg shows that the pkg value came from the debug file.
        assertEquals("debug.pkg", new JSONObject(got.decodedBody).getJSONObject("info").getString("pkg"));
    }

    private static Object appController() {
        // Read by reflection; an Object is enough because callers only test for identity or null.
        return ReflectionHelpers.getStaticField(NativeAd.class, "appController");
    }

    /** Runs the main looper until the condition holds or the time is up. */
    private static boolean awaitMain(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Idling first runs all main-looper work that is due, so a step posted there can make
            // the condition true before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The pause lets worker threads progress between rounds; an interrupt ends the
                // wait with false.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return false;
    }

    /** The plugin loader's stat record of this action, once the stat logger has sent it. */
    private String awaitStat(Context app, String action) {
        // A one-element array, because the lambda can only capture effectively final locals.
        String[] found = new String[1];
        awaitMain(() -> {
            // Flushing each round pushes buffered records out, so the collector's requests can
            // contain them.
            LTStatLogger.flushMemToServer(app);
            for (RecordedRequest r : server.requests("log-collector.example", "/collect")) {
                for (String line : r.lines) {
                    // Action and module must be adjacent, so "action=check_fail`module=sdk_loader"
                    // matches only that action of this module; when several lines match, the last
                    // one scanned is kept.
                    if (line.contains("action=" + action + "`module=sdk_loader")) {
                        found[0] = line;
                    }
                }
            }
            return found[0] != null;
        }, 10000);
        // Naming the action in the message shows which record never arrived.
        assertNotNull(action, found[0]);
        return found[0];
    }

    /** The app's context as a plugin jar without the SDK classes would leave it. */
    static final class NoSdkContext extends ContextWrapper {
        NoSdkContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            // Returning this keeps code that asks for the application context on the wrapper,
            // instead of reaching the real application and its class loader.
            return this;
        }

        @Override
        public ClassLoader getClassLoader() {
            // A new loader on every call, whose parent is the base context's loader.
            return new ClassLoader(getBaseContext().getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    // The check runs before parent delegation, so a name such as
                    // com.ucweb.union.ads.app.AppController is refused even though the parent
                    // could load it.
                    if (name.startsWith("com.ucweb.")) {
                        throw new ClassNotFoundException(name);
                    }
                    return super.loadClass(name, resolve);
                }
            };
        }
    }
}
