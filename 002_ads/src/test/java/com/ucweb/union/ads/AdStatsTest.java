package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.solrorex.LTApplication;
import com.ucweb.union.ads.app.AppController;
import com.ucweb.union.ads.common.statistic.StatManager;
import com.ucweb.union.ads.mediation.placement.config.MediationRepository;
import com.ucweb.union.ads.mediation.tracking.UserHashStat;
import com.ucweb.union.base.service.ServiceLocator;
import com.welvotro.sdk.AppContext;
import com.welvotro.sdk.ads.Ad;
import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.ads.AdListener;
import com.welvotro.sdk.ads.AdRequest;
import com.welvotro.sdk.ads.NativeAd;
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
import java.util.ArrayList;
import java.util.List;

import stubs.server.RecordedRequest;
import stubs.server.StandInServer;

/** The ad SDK's statistics: stat logger records of each request step, and StatManager's log uploads. */
@RunWith(RobolectricTestRunner.class)
public class AdStatsTest {
    private static StandInServer server;
    private LTApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
        server.useAsProxy();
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
        server.stats.setFailing(false);
        app = startSdk();
    }

    /** No upload of this test's may reach the next one's server. */
    @After
    public void tearDown() throws Exception {
        stashEmpties();
    }

    @Test
    public void startRecordsThePageViewAndTheAdvertisingId() throws Exception {
        RecordedRequest pv = await("stats.example", "/collect", "lt=pv`");
        assertTrue(pv.lines.get(0).endsWith("`user_hash=" + SdkUtils.generateUserHash()));
        assertEquals("PVBusinessUnion", pv.queryParams().get("sf"));
        assertTrue(stashEmpties());

        String gaid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        String line = collected("`ev_ct=acq`ev_ac=gaid`");
        assertTrue(line.contains("`gaid=" + gaid + "`") && line.contains("`keyword=y`ex_b=" + gaid));
        assertTrue(line.contains("`sdk_ve=1.5.0_trial2`") && line.contains("`pn=" + app.getPackageName() + "`"));
    }

    @Test
    public void refusedLogUploadIsKeptForTheNextOne() throws Exception {
        await("stats.example", "/collect", "lt=pv`");
        server.stats.setFailing(true);
        StatManager.instance.record("PVBusinessUnion", new UserHashStat());
        server.await("stats.example", "/collect", 2, 5000);
        assertEquals(1, stash().length);

        server.stats.setFailing(false);
        StatManager.instance.record("PVBusinessUnion", new UserHashStat());
        assertTrue(stashEmpties());
        int lines = 0;
        for (RecordedRequest r : server.requests("stats.example", "/collect")) {
            lines += r.lines.size();
        }
        assertEquals(3, lines);
    }

    @Test
    public void eachStepOfALoadIsRecorded() throws Exception {
        placement("stats_pub", "[{\"adn\": \"facebook\", \"placement_id\": \"fb_setting_native\", \"slotId\": \"stats_fb\", \"enabled\": \"1\"}]");
        assertEquals("[loaded facebook]", load("stats_pub"));

        assertTrue(collected("`ev_ac=ad_trigger`", "`pub=stats_pub`").contains("`state=s`"));
        assertTrue(collected("`ev_ac=ad_trigger2`", "`pub=stats_pub`").contains("`keyword=lamp"));
        assertTrue(collected("`ev_ac=ad_request`", "`pub=stats_pub`").contains("`r_mode=native`"));
        assertTrue(collected("`ev_ac=ad_media`", "`pub=stats_pub`").contains("`facebook=fb_setting_native"));
        assertNotNull(collected("`ev_ct=acq`ev_ac=gms`", "`pub=stats_fb`src=facebook`"));
        assertNotNull(collected("`ev_ac=ad_send`", "`pub=stats_fb`adn=facebook`"));
        assertNotNull(collected("`ev_ac=ad_stage`", "`pub=stats_pub`adn=facebook`"));
        assertNotNull(collected("`ev_ac=ad_success`", "`pub=stats_pub`adn=facebook`", "`ad_type=native`"));
        String cost = collected("`ev_ac=ad_receive`", "`pub=stats_fb`").replaceAll(".*`cost=(\\d+)`.*", "$1");
        assertTrue(cost, Long.parseLong(cost) < 60000);
        assertNotNull(collected("`ev_ac=adLoaded`", "`placement=native_success`pub=stats_pub`src=facebook`"));
        assertNotNull(collected("`ev_ac=adnaction`", "`pub=fb_setting_native`adn=facebook`"));
        assertTrue(collected("`ev_ct=assert`ev_ac=ad_assert`", "`asid=stats_fb`").contains("`bid=Night Sky Atlas`"));
    }

    @Test
    public void aFailedLoadRecordsItsErrors() throws Exception {
        placement("nofill_pub", "[{\"adn\": \"facebook\", \"placement_id\": \"none\", \"slotId\": \"nofill_fb\", \"enabled\": \"1\"}]");
        assertEquals("[error 1001]", load("nofill_pub"));
        assertNotNull(collected("`ev_ac=ad_ex`", "`ex_code=400001`ex_message=F/1001No fill"));
        assertNotNull(collected("`ev_ac=ad_ex`", "`ex_code=400000"));
        assertTrue(collected("`ev_ac=ad_failure`", "`pub=nofill_fb`").contains("`failure=1001[facebook/1001:No fill]"));
        assertNotNull(collected("`ev_ac=ad_receive_f`", "`pub=nofill_fb`adn=facebook`"));
        assertNotNull(collected("`ev_ac=adLoaded`", "`placement=native_fail`pub=nofill_pub`src=facebook`", "`error_code=1001`"));
    }

    /** Adds a placement's mediation entries to the SDK's settings. */
    static void placement(String name, String entries) throws Exception {
        ServiceLocator.get(MediationRepository.class).load(new JSONObject("{\"" + name + "\": " + entries + "}"));
    }

    /** Loads a native ad of the pub through the app's facade; its outcome. */
    private String load(String pub) throws InterruptedException {
        final List<String> got = new ArrayList<>();
        NativeAd.setAppController(AppController.instance());
        NativeAd ad = new NativeAd(app);
        ad.setAdListener(new Listener(got));
        ad.loadAd(AdRequest.newBuilder().pub(pub).map("keyword", "lamp").build());
        for (long end = System.currentTimeMillis() + 5000; got.isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
        }
        return got.toString();
    }

    /** Starts the plugin in this test's application, as the loader does once it has loaded it. */
    static LTApplication startSdk() throws Exception {
        for (Class<?> cls : new Class<?>[]{LTStatLogger.class, AppController.class}) {
            java.lang.reflect.Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        LTApplication app = (LTApplication) RuntimeEnvironment.getApplication();
        UnionAdsSdk.start(app, AppContext.getInitParam());
        idle();
        return app;
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private File[] stash() {
        File[] files = new File(app.getFilesDir(), "union/stash").listFiles();
        return files == null ? new File[0] : files;
    }

    private boolean stashEmpties() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; stash().length > 0 && System.currentTimeMillis() < end; ) {
            idle();
        }
        return stash().length == 0;
    }

    /** The first request to host/path whose lines hold text (any answered request for null), waiting up to 5 s. */
    private static RecordedRequest await(String host, String path, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; idle()) {
            for (RecordedRequest r : server.requests(host, path)) {
                if (text == null || r.lines.toString().contains(text)) {
                    return r;
                }
            }
        }
        throw new AssertionError("no " + text + " at " + host + path + ": " + server.requests());
    }

    /** The first line the stat logger's collector took that holds all parts, flushing the logger while waiting. */
    private String collected(String... parts) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; idle()) {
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

    static final class Listener implements AdListener {
        final List<String> got;

        Listener(List<String> got) {
            this.got = got;
        }

        @Override
        public void onAdError(Ad ad, AdError adError) {
            got.add("error " + adError.getErrorCode());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            got.add("loaded " + ((NativeAd) ad).advertiser());
        }

        @Override
        public void onAdShowed(Ad ad) {
        }

        @Override
        public void onAdClosed(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }
    }
}
