/*
 * Runs banner and interstitial requests through AdRequestTask with a Run listener that records
 * each step as text, then checks the order of the networks tried, which adapter loaded, the ad
 * events after the load and, for the SDK's own ads, the tracking and charge requests the server
 * receives. load creates the task, registers it on the Run's EventBus, stores it in the Run and
 * starts it; Run.await idles the looper until the last recorded step starts with a given prefix.
 * placement sets a slot's type and a network list in which facebook and admob come first with
 * placement id none, so the union entry is reached last. Each test clears the request log and
 * starts the SDK afresh.
 */
package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.solrorex.LTApplication;
import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.BannerAdapter;
import com.ucweb.union.ads.mediation.adapter.BaseInterstitialAdapter;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.ads.mediation.factory.BannerAdapterFactory;
import com.ucweb.union.ads.mediation.factory.InterstitialAdapterFactory;
import com.ucweb.union.ads.mediation.placement.config.AdSlotConfig;
import com.ucweb.union.ads.mediation.task.AdRequestTask;
import com.ucweb.union.ads.mediation.task.AdTaskListener;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;
import com.welvotro.sdk.base.Params;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandInServer;

/** Banner and interstitial requests: an AdRequestTask per request, run as AdController runs native ones. */
@RunWith(RobolectricTestRunner.class)
public class BannerInterstitialTest {
    /**
     * One network entry, with %s for the network's name and placement id none; the trailing comma
     * and space let entries be joined ahead of the last one.
     */
    private static final String NO_FILL = "{\"adn\": \"%s\", \"placement_id\": \"none\", \"enabled\": \"1\"}, ";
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

    @Before
    public void setUp() throws Exception {
        server.clearRequests();
        // A fresh SDK for each test, so earlier tests' loads do not carry over.
        app = AdStatsTest.startSdk();
    }

    @Test
    public void bannerEndsWithTheFirstFilledNetworksView() throws Exception {
        Run<BannerAdapter> run = load(new BannerAdapterFactory(), "banner", "banner_pub");
        // The first network fills, so no other network is tried.
        assertEquals("[try facebook, loaded facebook]", run.await("loaded"));
        assertEquals("Camp Gear Sale", run.adapter.getView().getContentDescription());

        run.adapter.getView().performClick();
        run.adapter.onShown();
        // The click is recorded as 1004 before onShown's 1002, in the order of the two calls.
        assertTrue(run.await("event 1002").endsWith("event 1004, event 1002]"));
    }

    @Test
    public void interstitialEndsWithItsLoadedAd() throws Exception {
        Run<BaseInterstitialAdapter> run = load(new InterstitialAdapterFactory(), "interstitial", "interstitial_pub");
        assertEquals("[try admob, loaded admob]", run.await("loaded"));
        run.adapter.onShown();
        assertTrue(run.await("event 1002").endsWith("loaded admob, event 1002]"));
    }

    /** After the outside networks' no-fills, the SDK's own banner comes from the ad server; its show and click are charged. */
    @Test
    public void ownBannerFromTheAdServerReportsItsShowAndClick() throws Exception {
        // walk_banner is given the type newbee; facebook and admob are no-fill entries, so union
        // is tried third.
        placement("walk_banner", "newbee", "newbee_torch_native");
        Run<BannerAdapter> run = load(new BannerAdapterFactory(), "banner", "walk_banner");
        assertEquals("[try facebook, try admob, try union, loaded union]", run.await("loaded"));
        // The SDK's own banner is an ImageView.
        assertTrue(run.adapter.getView() instanceof ImageView);

        run.adapter.onShown();
        assertTrue(run.await("event 1002").endsWith("loaded union, event 1002]"));
        run.adapter.getView().performClick();
        assertTrue(run.await("event 1004").endsWith("event 1002, event 1004]"));
        // One impression and two click tracking requests; server.await returns once it has the
        // given count or 5 s pass, and the size checks the exact number.
        assertEquals(1, server.await("admaster.ads.example", "/track/impression", 1, 5000).size());
        assertEquals(2, server.await("admaster.ads.example", "/track/click", 2, 5000).size());
        // Two charge posts, one for the show and one for the click; the first post's first line is
        // the show.
        String charged = server.await("stats.example", "/chargelog", 2, 5000).toString();
        assertEquals(2, server.requests("stats.example", "/chargelog").size());
        List<String> lines = server.requests("stats.example", "/chargelog").get(0).lines;
        assertTrue(charged, lines.get(0).contains("`ev_ac=performImpress`pub=torch_newbee`adn=union`"));
        assertTrue(lines.get(0).contains("`type=show`stat_id=nb1001`stat_extra=torch"));
    }

    @Test
    public void unionInterstitialFromTheAdServer() throws Exception {
        placement("walk_interstitial", "union", "union_torch_wifi");
        Run<BaseInterstitialAdapter> run = load(new InterstitialAdapterFactory(), "interstitial", "walk_interstitial");
        assertEquals("[try facebook, try admob, try union, loaded union]", run.await("loaded"));
        // The ad server request names the union placement id and half_screen as the ad type.
        String asked = server.requests("admaster.ads.example", "/adserver/v1/ads").get(0).decodedBody;
        assertTrue(asked, asked.contains("\"asid\":\"union_torch_wifi\"") && asked.contains("\"adtype\":\"half_screen\""));
    }

    /** An error while an attempt waits ends the request once: that attempt's timeout is dropped. */
    @Test
    public void errorWhileAnAttemptWaitsEndsTheRequestOnce() throws Exception {
        placement("walk_interstitial", "union", "union_torch_wifi");
        // Holds the ad server's answer for this placement, so the union attempt stays waiting.
        server.adServer.hold("union_torch_wifi");
        Run<BaseInterstitialAdapter> run = load(new InterstitialAdapterFactory(), "interstitial", "walk_interstitial");
        run.await("try union");
        // The error arrives while the union attempt is still waiting for its answer.
        run.task.onError("[stopped]");
        server.adServer.release();
        // The failure log holds the error given here followed by the task part's error.
        assertTrue(run.await("fail").endsWith("[stopped][task part error(-1)]]"));
        // Sixteen seconds of looper time let the dropped attempt's timeout come due if it had been
        // kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Splitting on "fail" gives one more piece than there are occurrences, so this asserts
        // exactly one failure.
        assertEquals(1, run.got.toString().split("fail").length - 1);
    }

    private static void placement(String name, String type, String pid) throws Exception {
        // The slot type is stored under "type" plus the name, so walk_banner becomes
        // typewalk_banner mapped to the type given.
        ServiceLocator.get(AdSlotConfig.class).load(new JSONObject().put("type" + name, type));
        AdStatsTest.placement(name, "[" + String.format(NO_FILL, "facebook") + String.format(NO_FILL, "admob")
                + "{\"adn\": \"union\", \"placement_id\": \"" + pid + "\", \"slotId\": \"torch_newbee\", \"enabled\": \"1\"}]");
    }

    private <T extends AdAdapter> Run<T> load(AdapterFactory<T> factory, String adType, String pub) {
        Run<T> run = new Run<>(factory);
        // The task is stored in the Run so that a test can call onError on it directly.
        AdRequestTask<T> task = new AdRequestTask<>(run, adType, Params.create().put(101, pub).put(1, new HashMap<>()), app);
        // Registered on the same bus that the Run listens on.
        run.bus.register(task);
        run.task = task;
        task.start();
        return run;
    }

    /** The request's listener; after the load it hears the adapter's events, as AdController does. */
    public static final class Run<T extends AdAdapter> implements AdTaskListener<T> {
        final AdapterFactory<T> factory;
        final EventBus bus = new EventBus();
        final List<String> got = new CopyOnWriteArrayList<>();
        T adapter;
        AdRequestTask<T> task;

        Run(AdapterFactory<T> factory) {
            this.factory = factory;
            bus.register(this);
        }

        /**
         * Stops when the last entry starts with last, or after 5 s, and returns the log either way
         * for callers to assert on; await("loaded") in the banner test returns [try facebook,
         * loaded facebook].
         */
        String await(String last) throws InterruptedException {
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; AdStatsTest.idle()) {
                if (!got.isEmpty() && got.get(got.size() - 1).startsWith(last)) {
                    break;
                }
            }
            return got.toString();
        }

        public void onEventMainThread(AdAdapter.Event event) {
            // Until a load succeeds the adapter is null, so no events are recorded before it;
            // afterwards only events from that adapter are.
            if (adapter != null && event.isFrom(adapter)) {
                got.add("event " + event.type);
            }
        }

        @Override
        public String advertisingId() {
            // No advertising id is given to the request.
            return "";
        }

        @Override
        public String appId() {
            return SdkUtils.appId;
        }

        @Override
        public AdapterFactory<T> factory() {
            return factory;
        }

        @Override
        public EventBus eventBus() {
            return bus;
        }

        @Override
        public BackendExecutor backendExecutor() {
            // No BackendExecutor is supplied; the tests above run without one.
            return null;
        }

        @Override
        public void onTaskBegin(String adType) {
        }

        @Override
        public void onTaskAdRequestBegin(String adType, T adapter) {
            // Recorded as each network's attempt begins, in the order the task tries them.
            got.add("try " + adapter.config.getAdnName());
        }

        @Override
        public void onTaskSuccess(String adType, T adapter) {
            this.adapter = adapter;
            got.add("loaded " + adapter.config.getAdnName());
        }

        @Override
        public void onTaskFail(String adType, T adapter, int errorCode, String log) {
            // The error code and the log follow "fail" directly, with no separator.
            got.add("fail " + errorCode + log);
        }
    }
}
