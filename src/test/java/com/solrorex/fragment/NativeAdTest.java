/*
 * Runs the app's two ad screens under Robolectric against a local server that records every
 * request by host and path. setUp clears static singletons, starts the server as proxy, then
 * creates the application and waits for the SDK controller, so each test sees a fresh SDK. Helpers
 * poll for conditions by pumping the main looper and sleeping, read the "DebugLogger" log and
 * decode recorded ad-server bodies. Tests load ads, switch the shadowed network to change
 * placements, hold answers to force time-outs, and check shown text, fetched image URLs and stats
 * lines.
 */
package com.solrorex.fragment;

import static com.ucweb.union.ads.AdStatsTest.collected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrorex.R;
import com.solrorex.activity.LTMainActivity;
import com.solrorex.activity.LTSettingActivity;
import com.solrorex.util.DeviceIdUtil;
import com.solrorex.util.VersionUtil;
import com.squareup.picasso.Picasso;
import com.ucweb.union.ads.AdStatsTest;
import com.ucweb.union.ads.app.AppController;
import com.ucweb.union.ads.mediation.placement.config.MediationRepository;
import com.ucweb.union.base.service.ServiceLocator;
import com.welvotro.sdk.AppContext;
import com.welvotro.sdk.ads.NativeAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import stubs.server.AdServerEndpoint;
import stubs.server.RecordedRequest;
import stubs.server.StandInServer;

/**
 * The torch and settings screens' native ads: the SDK's mediation over the ad server and the
 * networks' stand-ins, what the screens show, and the impressions and clicks they report.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NativeAdTest {
    /**
     * Hosts used to filter the server's recorded requests: placement and ad calls on one, image
     * downloads on the other.
     */
    static final String ADS = AdServerEndpoint.HOST;
    static final String CDN = AdServerEndpoint.CDN_HOST;
    /**
     * Set in setUp to the application created there, after the server is up.
     */
    Application app;
    StandInServer server;

    /**
     * Each test is a new process: LTApplication starts once the stand-in servers are up, and its
     * SDK bootstrap loads the plugin and hands it to NativeAd.
     */
    @Before
    public void setUp() throws Exception {
        // Static singletons survive from one test to the next, so they are cleared before the
        // application starts again. Otherwise an earlier controller, image loader or broadcast
        // manager would be reused.
        TorchFragmentTest.reset();
        ReflectionHelpers.setStaticField(AppController.class, "instance", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        NativeAd.setAppController(null);
        // The server must already be the proxy when getApplication runs, because under lazy
        // loading that call creates the application and starts its first requests.
        server = new StandInServer().start();
        server.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // Waits for the SDK to hand NativeAd its controller. Step 0 runs due main-looper tasks
        // without moving the clock.
        until(0, () -> ReflectionHelpers.getStaticField(NativeAd.class, "appController") != null);
        idle(0);
    }

    @After
    public void tearDown() {
        NativeAd.setAppController(null);
        // Answers still held are released first, so no request is left waiting when the server
        // stops.
        server.adServer.release();
        server.stop();
    }

    static void idle(long ms) {
        // Advances Robolectric's main-looper clock by ms and runs every task due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (advancing it step ms at a time) while pool threads work, until c holds. */
    static void until(long step, BooleanSupplier c) throws InterruptedException {
        // At most 1000 rounds, each moving the looper clock by step and sleeping 10 ms of real
        // time, which is about 10 s of real time in all. With step 1000 the clock can also advance
        // up to 1000 s. A condition that is still false then fails the assert below.
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
            idle(step);
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    static <T> T fragment(Activity a) {
        // Unchecked cast, to the caller's type, of the first fragment the activity added; it
        // throws when there is none.
        return (T) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean logged(String text) {
        return debugLog().contains(text);
    }

    static int count(String text, String part) {
        // The limit -1 keeps trailing empty strings, so the piece count minus one counts every
        // occurrence. For example, a log holding "ad success" twice splits into three pieces and
        // gives 2, even when the text ends right after the second. Pattern.quote makes part
        // literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    static String debugLog() {
        StringBuilder all = new StringBuilder();
        // Each message is ended by a newline, so a test can match a whole line by ending its
        // expected text with a newline.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DebugLogger")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** The URLs the stand-in server answered for the host (path and query). */
    List<String> urls(String host) {
        List<String> urls = new ArrayList<>();
        // The "/" prefix matches every path on the host; a request without a query contributes its
        // path alone.
        for (RecordedRequest r : server.requests(host, "/")) {
            urls.add(r.path + (r.query == null ? "" : "?" + r.query));
        }
        return urls;
    }

    void awaitUrl(String host, String url) throws InterruptedException {
        // Waits for at most 500 polls of 10 ms without pumping the looper, so the request must
        // come from another thread. On failure the message lists the URLs seen.
        for (int i = 0; i < 500 && !urls(host).contains(url); i++) {
            Thread.sleep(10);
        }
        assertTrue(urls(host) + " lacks " + url, urls(host).contains(url));
    }

    /** The decoded body of request i to the ad host's path, once it came. */
    JSONObject body(final String path, int i) throws Exception {
        // i is zero-based: body(path, 1) waits for the second request to that path.
        until(0, () -> server.requests(ADS, path).size() > i);
        return new JSONObject(server.requests(ADS, path).get(i).decodedBody);
    }

    TorchFragment torch() {
        // Builds and resumes the launcher activity and returns its first fragment as a
        // TorchFragment.
        return fragment(Robolectric.buildActivity(LTMainActivity.class).setup().get());
    }

    static boolean shows(TorchFragment torch, String title) {
        // False while the ad layout has not been inflated, so it can be polled from the start of a
        // load.
        return torch.nativeAdLayout != null && torch.nativeAdLayout.getVisibility() == View.VISIBLE
                && title.equals(text(torch.nativeAdLayout, R.id.native_ad_headline));
    }

    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the shadowed active network with a connected one of the given type, which code
        // that reads the network afterwards will see.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void torchAdIsPlacedByItsSetPairsAndThePlacementIsKeptAnHour() throws Exception {
        // The screen's first load fetches the placement through fetch_pid before it asks for an
        // ad.
        final TorchFragment torch = torch();
        JSONObject asked = body("/usetting/v1/fetch_pid", 0);
        assertEquals(AppContext.getInitParam().getAppId(), asked.getString("app_id"));
        JSONObject kvs = asked.getJSONObject("kvs");
        // Exactly two key-value pairs are sent: the version name and the network label.
        assertEquals(2, kvs.length());
        assertEquals(VersionUtil.getVersionName(app), kvs.getString("ver"));
        assertEquals(DeviceIdUtil.getNetworkType(app), kvs.getString("network"));
        until(0, () -> shows(torch, "Night Fishing Guide"));
        assertEquals("Tide tables and the best spots after dark.", text(torch.nativeAdLayout, R.id.native_ad_content));
        assertEquals("Get it", text(torch.nativeAdLayout, R.id.native_ad_call_to_action));
        assertEquals("union", torch.nativeAd.advertiser());
        JSONObject request = body("/adserver/v1/ads", 0);
        assertEquals("newbee_torch_native", request.getString("asid"));
        // These extra fields come from the placement's set pairs and travel in the ad request.
        assertEquals(234, request.getInt("articleId"));
        assertEquals("value2", request.getString("key2"));
        awaitUrl(CDN, "/newbee/fishing_480x320.png");
        awaitUrl(CDN, "/newbee/fishing_icon.png");

        // A second load on the same network asks for a new ad but reuses the stored placement, so
        // fetch_pid has still been called only once.
        torch.loadAd();
        body("/adserver/v1/ads", 1);
        assertEquals(1, server.requests(ADS, "/usetting/").size());

        // Another network is another placement: its mediation skips a disabled entry, a network
        // the app lacks and a no-fill, and ends at a union ad.
        network(ConnectivityManager.TYPE_WIFI);
        torch.loadAd();
        // The network change brings the second fetch_pid call, whose label is now "wifi".
        assertEquals("wifi", body("/usetting/v1/fetch_pid", 1).getJSONObject("kvs").getString("network"));
        until(0, () -> shows(torch, "Star Gazer Pro"));
        request = body("/adserver/v1/ads", 2);
        assertEquals("union_torch_wifi", request.getString("asid"));
        assertEquals("www.hello.com", request.getString("url"));
        assertEquals("Live sky map with a red night mode.", text(torch.nativeAdLayout, R.id.native_ad_content));
        // This ad has no call-to-action text, so the button shows an empty string.
        assertEquals("", text(torch.nativeAdLayout, R.id.native_ad_call_to_action));
        awaitUrl(CDN, "/union/stargazer_500x300.png");
        awaitUrl(CDN, "/union/stargazer_icon.png");

        SharedPreferences kept = app.getSharedPreferences("union_setting", 0);
        // Moves every stored "tm_" time back by 3,601,000 ms, one hour and one second, so each
        // kept placement looks older than the hour it is kept for.
        for (String key : kept.getAll().keySet()) {
            if (key.startsWith("tm_")) {
                kept.edit().putLong(key, kept.getLong(key, 0) - 3_601_000).commit();
            }
        }
        torch.loadAd();
        // The placement is therefore fetched again, as the third fetch_pid request.
        assertEquals("wifi", body("/usetting/v1/fetch_pid", 2).getJSONObject("kvs").getString("network"));
        // Four successes in all: the first load, the reload on the same network, the wifi load and
        // this one.
        until(0, () -> count(debugLog(), "ad success") == 4);
    }

    @Test
    public void torchAdReportsItsImpressionAfterTwoChecksAndATapClicksAndBringsTheNextAd() throws Exception {
        final TorchFragment torch = torch();
        until(0, () -> shows(torch, "Night Fishing Guide"));
        // 800 ms of looper time on screen is not yet enough for an impression.
        idle(800);
        assertFalse(logged("ad showed"));
        // With the clock advancing one second per round, the impression is logged once the checks
        // pass, and it is then tracked on the ad host.
        until(1000, () -> logged("ad showed: " + TorchFragment.debugInfo + " union"));
        awaitUrl(ADS, "/track/impression?ad=nb1001");

        // Tapping the layout reports the click, sends both click tracking URLs and loads the next
        // ad into the same layout.
        torch.nativeAdLayout.performClick();
        until(0, () -> shows(torch, "Campfire Stories"));
        assertTrue(logged("ad clicked: " + TorchFragment.debugInfo + " union"));
        awaitUrl(ADS, "/track/click?ad=nb1001");
        awaitUrl(ADS, "/track/click2?ad=nb1001");
        // The new ad has no cover: the screen shows its placeholder there.
        ImageView cover = (ImageView) torch.nativeAdLayout.findViewById(R.id.native_ad_image);
        assertEquals(R.drawable.icon_stub, shadowOf(cover.getDrawable()).getCreatedFromResId());
        awaitUrl(CDN, "/newbee/campfire_icon.png");
    }

    @Test
    public void mediationMovesOnPastEachFailureAndTheLastOneReachesOnAdError() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Holding the answer for this asid makes its ad request hang, so that entry ends in a
        // time-out.
        server.adServer.hold("union_torch_wifi");
        final TorchFragment torch = torch();
        until(1000, () -> logged("ad failure"));
        // The failure line names each tried entry with its reason, in order, then the final code,
        // and the line ends there.
        assertTrue(debugLog(), logged("ad failure: " + TorchFragment.debugInfo
                + " null [facebook/disable][vungle/missing adapter ][admob/1001:No Fill][union/Timeout] 1001\n"));
        // After a complete failure no ad layout exists, and the bound ad view stays hidden.
        assertNull(torch.nativeAdLayout);
        assertEquals(View.GONE, torch.nativeAdView.getVisibility());
        // Stats hold each entry's exception, the overall failure with its first reason, the
        // receive failure and the failed load.
        collected(server, app, "`ev_ac=ad_ex`", "`ex_code=400001`ex_message=F/1001No Fill");
        collected(server, app, "`ev_ac=ad_ex`", "`ex_code=400000");
        assertTrue(collected(server, app, "`ev_ac=ad_failure`", "`pub=torch_wifi_union`").contains("`failure=1001[facebook/disable]"));
        collected(server, app, "`ev_ac=ad_receive_f`", "`pub=torch_wifi_union`adn=union`");
        collected(server, app, "`ev_ac=adLoaded`", "`placement=native_fail`", "`error_code=1001`");

        // The held union answer now comes late, to a finished request. On the other route a
        // time-out moves on to admob, whose ad binds through NativeAdView.
        server.adServer.release();
        server.adServer.hold("newbee_torch_native");
        network(ConnectivityManager.TYPE_MOBILE);
        torch.loadAd();
        // This ad binds through nativeAdView instead of the layout, so that view's visibility is
        // the signal.
        until(1000, () -> torch.nativeAdView.getVisibility() == View.VISIBLE);
        assertEquals("admob", torch.nativeAd.advertiser());
        assertEquals("Trail Finder", text(torch.nativeAdView, R.id.native_ad_headline));
        // An empty field is hidden rather than shown blank: this ad has no body text.
        assertEquals(View.GONE, torch.nativeAdView.findViewById(R.id.native_ad_content).getVisibility());
        assertEquals("Free", text(torch.nativeAdView, R.id.native_ad_price));
        // The rating is formatted with the app's app_star string and the ad's rating of 4.2.
        assertEquals(app.getString(R.string.app_star, 4.2), text(torch.nativeAdView, R.id.native_ad_rating));
        awaitUrl(CDN, "/admob/trail_480x320.jpg");
        // The click loads a new ad: on 4G a facebook ad, with its AdChoices view in the screen's.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        String clicked = "ad clicked: " + TorchFragment.debugInfo + " admob";
        torch.nativeAdView.findViewById(R.id.native_ad_call_to_action).performClick();
        assertTrue(logged(clicked));
        until(0, () -> shows(torch, "Moon Phase Calendar"));
        assertEquals(View.GONE, torch.nativeAdView.getVisibility());
        ViewGroup choices = (ViewGroup) torch.nativeAdLayout.findViewById(R.id.native_ad_choices);
        assertEquals("http://cdn.ads.example/facebook/ad_choices.html", choices.getChildAt(0).getContentDescription());
        // Sixteen seconds of looper time let any pending time-out fire. Only the first load's
        // failure is logged, so the late answer and the later loads add none.
        idle(16_000);
        assertEquals(debugLog(), 1, count(debugLog(), "ad failure"));
    }

    @Test
    public void settingsAdIsLoadedForItsPubAndATapClicksAndBringsTheNextAd() throws Exception {
        final SettingFragment settings = fragment(Robolectric.buildActivity(LTSettingActivity.class).setup().get());
        until(0, () -> settings.nativeAdView.getVisibility() == View.VISIBLE);
        // The settings screen loads for its own pub id, not for a torch placement.
        assertEquals("YOUR_AD_PUB_ID", settings.nativeAd.getId());
        assertEquals("facebook", settings.nativeAd.advertiser());
        View ad = settings.nativeAdView;
        assertEquals("Night Sky Atlas", text(ad, R.id.native_ad_headline));
        assertEquals("Point your phone at the sky and name every star you see.", text(ad, R.id.native_ad_content));
        assertEquals("Install Now", text(ad, R.id.native_ad_call_to_action));
        // This ad carries no rating, so the rating view is hidden.
        assertEquals(View.GONE, ad.findViewById(R.id.native_ad_rating).getVisibility());
        awaitUrl(CDN, "/facebook/atlas_cover.jpg");
        awaitUrl(CDN, "/facebook/atlas_icon.png");
        awaitUrl(CDN, "/facebook/ad_choices.png");
        // Nothing reached the ad host: this pub is served without a placement fetch or an
        // ad-server call.
        assertTrue(server.requests(ADS, "/").isEmpty());
        // Each step of the load is in the stat logger's records.
        assertTrue(collected(server, app, "`ev_ac=ad_trigger`", "`pub=YOUR_AD_PUB_ID`").contains("`state=s`"));
        assertTrue(collected(server, app, "`ev_ac=ad_trigger2`", "`pub=YOUR_AD_PUB_ID`").contains("`keyword=setting_native keyword1`"));
        assertTrue(collected(server, app, "`ev_ac=ad_request`", "`pub=YOUR_AD_PUB_ID`").contains("`r_mode=native`"));
        assertTrue(collected(server, app, "`ev_ac=ad_media`", "`pub=YOUR_AD_PUB_ID`").contains("`facebook=fb_setting_native`"));
        collected(server, app, "`ev_ct=acq`ev_ac=gms`", "`pub=setting_fb`src=facebook`");
        collected(server, app, "`ev_ac=ad_send`", "`pub=setting_fb`adn=facebook`");
        collected(server, app, "`ev_ac=ad_stage`", "`pub=YOUR_AD_PUB_ID`adn=facebook`");
        collected(server, app, "`ev_ac=ad_success`", "`pub=YOUR_AD_PUB_ID`adn=facebook`", "`ad_type=native`");
        // Extracts the cost value from the matched line. If the line has none, replaceAll leaves
        // the whole line and parseLong throws, which fails the test.
        String cost = collected(server, app, "`ev_ac=ad_receive`", "`pub=setting_fb`").replaceAll(".*`cost=(\\d+)`.*", "$1");
        assertTrue(cost, Long.parseLong(cost) < 60000);
        collected(server, app, "`ev_ac=adLoaded`", "`placement=native_success`pub=YOUR_AD_PUB_ID`src=facebook`");
        collected(server, app, "`ev_ac=adnaction`", "`pub=fb_setting_native`adn=facebook`");
        assertTrue(collected(server, app, "`ev_ct=assert`ev_ac=ad_assert`", "`asid=setting_fb`").contains("`bid=Night Sky Atlas`"));
        // Facebook reports the tap itself (mode 1).
        ad.findViewById(R.id.native_ad_call_to_action).performClick();
        // Two successes for this pub: the first load and the one the tap brings.
        until(0, () -> count(debugLog(), "ad success: YOUR_AD_PUB_ID facebook") == 2);
        assertTrue(logged("ad clicked: YOUR_AD_PUB_ID facebook"));
        // The click must appear in a stats line sent to the app log host.
        awaitLine("action=ad_click`");
    }

    /** Ads lacking an icon, a cover or a price show all the same, with the placeholder image. */
    @Test
    public void adsWithoutIconCoverOrPriceStillShowOnBothScreens() throws Exception {
        // Waits until the torch placement's mediations are loaded, so the overrides below are
        // applied after them.
        until(0, () -> !ServiceLocator.get(MediationRepository.class).getMediations("torch_native").isEmpty());
        // Each screen's mediation is cut to a single enabled entry in mode 2, so each screen loads
        // the one ad served for that entry.
        AdStatsTest.placement("torch_native", "[{\"adn\": \"admob\", \"placement_id\": \"admob_free_native\","
                + " \"slotId\": \"torch_admob\", \"mode\": \"2\", \"enabled\": \"1\"}]");
        AdStatsTest.placement("YOUR_AD_PUB_ID", "[{\"adn\": \"union\", \"placement_id\": \"union_setting_native\","
                + " \"slotId\": \"setting_union\", \"mode\": \"2\", \"enabled\": \"1\"}]");
        final TorchFragment torch = torch();
        until(0, () -> torch.nativeAdView.getVisibility() == View.VISIBLE);
        assertEquals("Star Finder", text(torch.nativeAdView, R.id.native_ad_headline));
        ImageView logo = (ImageView) torch.nativeAdView.findViewById(R.id.native_ad_logo);
        // The missing icon is replaced by the icon_stub drawable.
        assertEquals(R.drawable.icon_stub, shadowOf(logo.getDrawable()).getCreatedFromResId());

        final SettingFragment settings = fragment(Robolectric.buildActivity(LTSettingActivity.class).setup().get());
        until(0, () -> settings.nativeAdView.getVisibility() == View.VISIBLE);
        assertEquals("Tide Clock", text(settings.nativeAdView, R.id.native_ad_headline));
        ImageView cover = (ImageView) settings.nativeAdView.findViewById(R.id.native_ad_image);
        assertEquals(R.drawable.icon_stub, shadowOf(cover.getDrawable()).getCreatedFromResId());
        // The stats of these loads go out now, not to the next test's collector.
        collected(server, app, "`ev_ac=ad_success`", "`pub=YOUR_AD_PUB_ID`adn=union`");
    }

    /** Ads that load after their screens are gone are logged and dropped: no callback throws. */
    @Test
    public void adsLoadedAfterTheirScreensAreGoneAreDropped() throws Exception {
        // Each activity is created and destroyed at once, while its ad request is still in flight.
        Robolectric.buildActivity(LTMainActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(LTSettingActivity.class).setup().pause().stop().destroy();
        until(0, () -> logged("ad success: " + TorchFragment.debugInfo + " union"));
        until(0, () -> logged("ad success: YOUR_AD_PUB_ID facebook"));
        // Runs the callbacks posted by those late loads before the log is inspected.
        idle(0);
        // The SDK's event bus logs what a callback throws, under its tag "Event".
        assertTrue(ShadowLog.getLogsForTag("Event").stream().noneMatch(item -> item.throwable != null));
        collected(server, app, "`ev_ac=ad_success`", "`pub=YOUR_AD_PUB_ID`adn=facebook`");
    }

    /** DebugLogger hands the steps on to EventLogger, whose stats reach the app's collector. */
    void awaitLine(String part) throws InterruptedException {
        // The sleep sits in the loop's update, so the first check happens at once. This gives
        // about 5 s of polls in all, without pumping the looper.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            for (RecordedRequest r : server.requests(StandInServer.APP_LOG_HOST, "/")) {
                // r.lines is searched in its string form, so part can match across the fields of a
                // line.
                if (r.lines.toString().contains(part)) {
                    return;
                }
            }
        }
        throw new AssertionError("no stats line with " + part);
    }
}
