/*
 * Drives a torch screen where a paged wheel and a row of tappable indicators choose among five
 * modes: two steady modes that post a stop after 60 or 30 seconds, a plain steady mode, a flash
 * mode and an SOS mode. A switch turns the chosen mode on or off through TorchController,
 * PulseTimer and SosTimer. initViews builds the screen in a fixed order: settings, the pager, the
 * animations, the indicator row, the control and settings panels, the flash receiver and then the
 * native ad request. Mode, switch and timing state live in fields shared by handleClick, applyMode
 * and the listener objects built with this fragment. The lower part loads a native ad, renders it
 * into adContainer and fills its views from the ad's assets, with images fetched through Picasso.
 */
package com.solrorex.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adlog.DebugLogger;
import com.squareup.picasso.Picasso;
import com.welvotro.sdk.ads.AdChoicesView;
import com.welvotro.sdk.ads.AdListener;
import com.welvotro.sdk.ads.AdRequest;
import com.welvotro.sdk.ads.ImageFilter;
import com.welvotro.sdk.ads.NativeAd;
import com.welvotro.sdk.ads.NativeAdAssets;
import com.welvotro.sdk.ads.NativeAdView;
import com.solrorex.LTApplication;
import com.solrorex.R;
import com.solrorex.adapter.ViewPagerAdapter;
import com.solrorex.animation.RotateUtil;
import com.solrorex.callback.TorchCallback;
import com.solrorex.manager.TorchController;
import com.solrorex.manager.UpdateChecker;
import com.solrorex.fragment.base.BaseFragment;
import com.solrorex.fragment.base.WebFragment;
import com.solrorex.http.EventLogger;
import com.solrorex.http.StatsReporter;
import com.solrorex.prefs.SettingsStore;
import com.solrorex.receiver.LTFlashControlReceiver;
import com.solrorex.timer.PulseTimer;
import com.solrorex.timer.SosTimer;
import com.solrorex.util.ConfigUtil;
import com.solrorex.util.DensityUtil;
import com.solrorex.util.DeviceIdUtil;
import com.solrorex.util.VersionUtil;
import com.solrorex.view.LTNOSlipHorizonScrollView;
import com.solrorex.view.NativeAdHelper;
import com.solrorex.viewpager.LTViewPager;
import com.solrorex.viewpager.WheelAdapter;

/**
 * Torch screen with a wheel of five modes, a sliding indicator row, an on/off switch, a settings
 * panel and a native ad. switchOn tracks whether the switch is on.
 */
public class TorchFragment extends BaseFragment implements TorchCallback {
    /**
     * Frame from the layout that holds nativeAdView and, once rendered, nativeAdLayout; both are
     * added full width with bottom gravity.
     */
    private ViewGroup adContainer;
    NativeAd nativeAd;
    NativeAdView nativeAdView;
    /**
     * Inflated by the first renderNativeAd call and null until then.
     */
    RelativeLayout nativeAdLayout;
    NativeAdHelper nativeAdHelper;
    private LocalBroadcastManager broadcastManager;

    /**
     * Starts as a fixed marker and is replaced by loadAd with the version and network text sent to
     * DebugLogger; being static, every instance sees the last value written.
     */
    static String debugInfo = "KV";
    SettingsStore settings;
    HorizontalScrollView containerScroll;
    /**
     * Mode index (0 to 4) from before the latest indicator tap; animateRotateIfNeeded compares it
     * with mode to pick a rotation direction.
     */
    int lastMode;
    /**
     * Cached width of one indicator; 0 means it has not been computed yet, see getItemWidth.
     */
    int itemWidth;
    float dragX;
    float touchStartX;
    float dragY;
    private Animation openEnterAnim;
    private Animation closeExitAnim;
    View rotateIndicator;
    Animation rotateAnim;
    private Animation rotateReverseAnim;
    private SosTimer sosTimer;
    private PulseTimer pulseTimer;
    /**
     * Set by the first view click; while it is true, the next click stops the torch instead of
     * scheduling pendingStartRunnable again.
     */
    boolean flashPending = false;
    /**
     * Only one of these two panels is visible at a time: openSettings and the lt_view_light tap
     * swap them.
     */
    private RelativeLayout settingContainer;
    private RelativeLayout controlContainer;
    int lastPosition;
    private LinearLayout modeContainer;
    /**
     * Mode index restored from settings; applyMode uses it when the switch turns on, and
     * restoreMode pages the wheel to savedPosition + 1.
     */
    int savedPosition;
    /**
     * Mirrors switchView's selection; while it is false, applyMode only logs, and onStop releases
     * the torch only in that state.
     */
    boolean switchOn = true;
    View switchView;
    private View switchUpView;
    private View switchDownView;
    /**
     * Blocks a second update check while it is true; this class only sets it, and onCheckFinished
     * posts ResetFlagTask one second later.
     */
    boolean updateChecking = false;
    private View shakeControlView;
    private RelativeLayout sheetIndicator;
    /**
     * Wall-clock time the torch was last switched on; reportDuration measures from it.
     */
    private long openStartTime;
    LTViewPager wheelPager;
    /**
     * Mode chosen by the latest indicator tap: 0 one-minute, 1 thirty-second, 2 normal, 3 flash, 4
     * SOS, matching the cases in applyMode.
     */
    private int mode;
    /**
     * These listeners and the pending task are built with this fragment during construction,
     * before initViews runs.
     */
    private View.OnClickListener clickListener = new TorchClickListener(this);
    private AdListener adListener = new TorchAdListener(this);
    private Runnable pendingStartRunnable = new ResetMovingFlagTask(this);

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_torch;
    }

    @Override
    protected void initViews(ViewGroup view) {
        super.initViews(view);
        // settings must be set before bindControls and bindSettings, which read the saved mode,
        // the first-launch flag, the shake flag and the show count from it.
        settings = SettingsStore.getInstance(LTApplication.getContext());
        sheetIndicator = (RelativeLayout) view.findViewById(R.id.lt_vp_fl_sheet_indicator);
        containerScroll = (LTNOSlipHorizonScrollView) view.findViewById(R.id.lt_hs_container);
        modeContainer = (LinearLayout) view.findViewById(R.id.lt_ll_mode_container);
        rotateIndicator = view.findViewById(R.id.lt_rotate_indicator);
        // wheelPager must exist before bindControls runs, because selectSwitch returns early
        // without it and would skip restoring the mode.
        wheelPager = (LTViewPager) view.findViewById(R.id.lt_vp_view_wheel);
        wheelPager.setOnPageChangeListener(new PageChangeListener(this));
        wheelPager.setOffscreenPageLimit(1);
        // The adapter wraps five items from getItemCount; restoreMode pages to mode + 1, so the
        // page index and the mode index differ by one.
        wheelPager.setAdapter(new WheelAdapter(new ViewPagerAdapter(getItemCount())));
        wheelPager.setFullPageSlideMaxTime(200);
        wheelPager.setOnTouchListener(new TorchTouchListener(this));
        initAnimations();
        // Each indicator's width comes from getItemWidth, a fifth of the screen width.
        addIndicators(modeContainer);
        bindControls(view);
        bindSettings(view);
        registerFlashReceiver();
        nativeAd = new NativeAd(getActivity());
        nativeAd.setAdListener(adListener);
        nativeAdView = new NativeAdView(getActivity());
        nativeAdView.setVisibility(View.GONE);
        adContainer = (ViewGroup) view.findViewById(R.id.native_ad_container);
        // nativeAdView stays GONE here and sits at the bottom of adContainer at full width and
        // wrapped height.
        adContainer.addView(nativeAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        // The request goes out last, so adContainer, nativeAdView and broadcastManager, which the
        // ad methods below read, are already set.
        loadAd();
    }

    public void loadAd() {
        String ver = VersionUtil.getVersionName(LTApplication.getContext());

        // set attaches the version and network values; each map call adds a further fixed key and
        // value, passed as they stand.
        AdRequest request = AdRequest.newBuilder()
                .set("ver", ver)
                .set("network", DeviceIdUtil.getNetworkType(LTApplication.getContext()))
                .map("key1",  11111L)
                .map("key2", "value2")
                .map("articleId", 234)
                .map("cp", 12356L)
                .map("channel", 898989)
                .map("keyword", "keyword")
                .map("url", "www.hello.com")
                .map("pageno", "1")
                .map("bid", 355)
                .map("latitude", 11)
                .map("longitude", 10.0d)
                .map("country", "IN")
                .map("province", "delhi")
                .map("city", "delhi")
                .map("sver", "sver")
                .map("ad_choices_place", 3)
                .build();

        // Builds the log line from the same two inputs, calling getNetworkType again rather than
        // reusing the value put into the request.
        debugInfo = "ver = " + ver + ",network = " + DeviceIdUtil.getNetworkType(LTApplication.getContext());
        DebugLogger.getInstance().log(debugInfo);

        nativeAd.loadAd(request);
    }

    private void registerFlashReceiver() {
        // The receiver gets a TorchStateListener bound to this fragment and is registered on the
        // application context, not the activity.
        LTFlashControlReceiver.register(LTApplication.getContext(), new TorchStateListener(this));
    }

    @Override
    public boolean onViewClicked(View view) {
        // The first click sets flashPending and posts pendingStartRunnable two seconds ahead; a
        // click while flashPending is still true goes to cancelPending, which stops every timer
        // and turns the torch off. This class never clears flashPending, and the superclass call
        // follows in both cases.
        if (!flashPending) {
            schedulePendingStart();
        } else {
            cancelPending();
        }
        return super.onViewClicked(view);
    }

    private void schedulePendingStart() {
        flashPending = true;
        LTApplication.postDelayed(pendingStartRunnable, 2000L);
    }

    protected void cancelPending() {
        stopAll();
    }

    @Override
    protected boolean handleClick(View view, Bundle args) {
        // Ids are matched for both the indicator container and its inner child, since
        // createIndicator and createViewIndicator give both views the same pair of ids and this
        // fragment as click listener.
        switch (view.getId()) {
            case R.id.lt_rl_indicator_time_long:
            case R.id.lt_indicator_time_long:
                // Each mode case sets mode before animateRotateIfNeeded and updates lastMode after
                // it; doing the update first would make the two equal and skip the rotation. The
                // wheel then jumps to page mode + 1 without smooth scrolling, e.g. mode 0 goes to
                // page 1.
                mode = 0;
                animateRotateIfNeeded();
                lastMode = mode;
                EventLogger.logTagEvent("click_1min", null);
                wheelPager.scrollToItem(1, false);
                break;
            case R.id.lt_rl_indicator_time_short:
            case R.id.lt_indicator_time_short:
                mode = 1;
                animateRotateIfNeeded();
                lastMode = mode;
                EventLogger.logTagEvent("click_30s", null);
                wheelPager.scrollToItem(2, false);
                break;
            case R.id.lt_rl_indicator_normal:
            case R.id.lt_indicator_normal:
                // The normal mode logs no event, unlike the other four.
                mode = 2;
                animateRotateIfNeeded();
                lastMode = mode;
                wheelPager.scrollToItem(3, false);
                break;
            case R.id.lt_rl_indicator_mode_flash:
            case R.id.lt_indicator_mode_flash:
                mode = 3;
                animateRotateIfNeeded();
                lastMode = mode;
                EventLogger.logTagEvent("click_flash", null);
                wheelPager.scrollToItem(4, false);
                break;
            case R.id.lt_rl_indicator_mode_sos:
            case R.id.lt_indicator_mode_sos:
                mode = 4;
                animateRotateIfNeeded();
                lastMode = mode;
                EventLogger.logTagEvent("click_sos", null);
                wheelPager.scrollToItem(5, false);
                break;
            case R.id.lt_view_setting:
                EventLogger.logFlagEvent("setting", null);
                openSettings();
                break;
            case R.id.lt_view_light:
                // Reverse of openSettings: animates the panel out, hides it and shows the controls
                // again.
                settingContainer.startAnimation(closeExitAnim);
                settingContainer.setVisibility(View.GONE);
                controlContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.lt_view_switch_up:
            case R.id.lt_view_switch_down:
            case R.id.lt_view_switch:
                onSwitchToggled(view);
                break;
            case R.id.lt_tv_feedback:
                EventLogger.logFlagEvent("chat", null);
                openFeedback();
                break;
            case R.id.lt_tv_about_us:
                openAbout();
                break;
            case R.id.lt_tv_check_update:
                EventLogger.logFlagEvent("setting_update", null);
                // A tap while updateChecking is true only logs the event.
                if (!updateChecking) {
                    updateChecking = true;
                    UpdateChecker.checkUpdateIfNetworkAvailable(getActivity(), this);
                }
                break;
            case R.id.lt_tv_product_necessary:
                EventLogger.logMustInstall();
                WebFragment.open(getActivity(), ConfigUtil.getProductUrl());
                break;
            case R.id.lt_tv_shake_control:
                toggleShake();
                break;
        }
        return super.handleClick(view, args);
    }

    /**
     * Shows the settings panel in place of the controls; lt_view_light closes it again.
     */
    private void openSettings() {
        settingContainer.startAnimation(openEnterAnim);
        settingContainer.setVisibility(View.VISIBLE);
        controlContainer.setVisibility(View.GONE);
    }

    // The row repeats flash and sos before and long and short after the five modes.
    private void addIndicators(LinearLayout container) {
        // Builds nine views of equal width; at a fifth of the screen each, the row is 9/5 of a
        // screen wide, e.g. 9 × 216 = 1944 px on a 1080 px screen. Copies share ids with their
        // originals, so tapping either one selects the same mode in handleClick.
        RelativeLayout trailingLongTimeIndicator = createIndicator(R.id.lt_rl_indicator_time_long, R.id.lt_indicator_time_long);
        RelativeLayout trailingShortTimeIndicator = createIndicator(R.id.lt_rl_indicator_time_short, R.id.lt_indicator_time_short);
        RelativeLayout longTimeIndicator = createIndicator(R.id.lt_rl_indicator_time_long, R.id.lt_indicator_time_long);
        RelativeLayout shortTimeIndicator = createIndicator(R.id.lt_rl_indicator_time_short, R.id.lt_indicator_time_short);
        RelativeLayout normalIndicator = createIndicator(R.id.lt_rl_indicator_normal, R.id.lt_indicator_normal);
        RelativeLayout flashIndicator = createViewIndicator(R.id.lt_rl_indicator_mode_flash, R.id.lt_indicator_mode_flash);
        RelativeLayout sosIndicator = createIndicator(R.id.lt_rl_indicator_mode_sos, R.id.lt_indicator_mode_sos);
        RelativeLayout leadingFlashIndicator = createViewIndicator(R.id.lt_rl_indicator_mode_flash, R.id.lt_indicator_mode_flash);
        RelativeLayout leadingSosIndicator = createIndicator(R.id.lt_rl_indicator_mode_sos, R.id.lt_indicator_mode_sos);
        // In the row, positions 0 and 1 hold flash and SOS copies, 2 to 6 hold the five modes in
        // mode order, and 7 and 8 hold the long and short copies, so mode m sits at position m +
        // 2.
        container.addView(leadingFlashIndicator);
        container.addView(leadingSosIndicator);
        container.addView(longTimeIndicator);
        container.addView(shortTimeIndicator);
        container.addView(normalIndicator);
        container.addView(flashIndicator);
        container.addView(sosIndicator);
        container.addView(trailingLongTimeIndicator);
        container.addView(trailingShortTimeIndicator);
    }

    private RelativeLayout createIndicator(int containerId, int indicatorId) {
        // Inflated without a parent; the layout params set at the end decide its size inside
        // modeContainer.
        RelativeLayout indicator = (RelativeLayout) this.layoutInflater.inflate(R.layout.lt_tv_indicator_item, null);
        indicator.setId(containerId);
        TextView indicatorText = (TextView) indicator.getChildAt(0);
        indicatorText.setId(indicatorId);
        // Both the inner text and the container send clicks to this fragment, so a tap anywhere on
        // the item reaches handleClick.
        indicatorText.setOnClickListener(this);
        // Only text indicators get a label; the flash id has no case here because flash is built
        // by createViewIndicator.
        switch (indicatorId) {
            case R.id.lt_indicator_time_short:
                indicatorText.setText(R.string.lt_text_30);
                break;
            case R.id.lt_indicator_time_long:
                indicatorText.setText(R.string.lt_text_1min);
                break;
            case R.id.lt_indicator_normal:
                indicatorText.setText(R.string.lt_text_normal);
                break;
            case R.id.lt_indicator_mode_sos:
                indicatorText.setText(R.string.lt_text_sos);
                break;
        }
        indicator.setOnClickListener(this);
        // Width is a fifth of the screen and height fills the row.
        indicator.setLayoutParams(new RelativeLayout.LayoutParams(getItemWidth(), RelativeLayout.LayoutParams.MATCH_PARENT));
        return indicator;
    }

    private RelativeLayout createViewIndicator(int containerId, int indicatorId) {
        // Same as createIndicator, but the first child is a plain view, so no label is set.
        RelativeLayout indicator = (RelativeLayout) this.layoutInflater.inflate(R.layout.lt_view_indicator_item, null);
        indicator.setId(containerId);
        View indicatorText = indicator.getChildAt(0);
        indicatorText.setId(indicatorId);
        indicatorText.setOnClickListener(this);
        indicator.setOnClickListener(this);
        indicator.setLayoutParams(new RelativeLayout.LayoutParams(getItemWidth(), RelativeLayout.LayoutParams.MATCH_PARENT));
        return indicator;
    }

    private void toggleShake() {
        // isSelected is the old state; the view, the shake service and the saved setting all move
        // to its opposite, e.g. if it was off the service starts and true is saved.
        boolean isSelected = shakeControlView.isSelected();
        shakeControlView.setSelected(!isSelected);
        if (isSelected) {
            LTApplication.startShakeService(false);
        } else {
            LTApplication.startShakeService(true);
        }
        settings.setShakeEnabled(!isSelected);
        settings.save();
    }

    /**
     * Up acts only when the switch is off and down only when it is on, so each half turns one way;
     * the middle view toggles both ways. switchOn follows the new selection.
     */
    private void onSwitchToggled(View view) {
        long currentTime = System.currentTimeMillis();
        // isSelected is the switch state before the tap; true means the torch was on.
        boolean isSelected = switchView.isSelected();
        switch (view.getId()) {
            case R.id.lt_view_switch_up:
                if (isSelected) {
                    return;
                }
                break;
            case R.id.lt_view_switch_down:
                if (!isSelected) {
                    return;
                }
                break;
        }
        // switchOn changes before applyMode runs below, since applyMode returns early while it is
        // false.
        switchView.setSelected(!isSelected);
        switchOn = !isSelected;
        EventLogger.logPairEvent(switchOn ? "open" : "close", EventLogger.frequencyName(savedPosition));
        // Turning off stops everything and reports how long the torch was on; turning on restarts
        // the clock, clears any leftover timers and starts the saved mode.
        if (isSelected) {
            stopAll();
            reportDuration();
        } else {
            openStartTime = System.currentTimeMillis();
            stopAllTimers();
            applyMode(savedPosition);
        }
    }

    private void reportDuration() {
        // Elapsed time in seconds with a fraction, e.g. 90500 ms since openStartTime logs 90.5.
        EventLogger.logValue((System.currentTimeMillis() - openStartTime) / 1000.0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the switch on, the torch keeps running after the fragment stops; only an off switch
        // releases it here.
        if (!switchOn) {
            stopAndRelease();
        }
        // Logs are flushed on every stop, whatever the switch state.
        StatsReporter.flushLogsAsync(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unlike onStop, the torch is always stopped and released when the view goes away.
        stopAndRelease();
    }

    private void initAnimations() {
        // Each animation is loaded once per fragment instance; the null checks keep the existing
        // objects when the view is rebuilt.
        if (openEnterAnim == null) {
            openEnterAnim = AnimationUtils.loadAnimation(LTApplication.getContext(), R.anim.lt_open_enter);
        }
        if (closeExitAnim == null) {
            closeExitAnim = AnimationUtils.loadAnimation(LTApplication.getContext(), R.anim.lt_activity_close_exit);
        }
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(LTApplication.getContext(), R.anim.lt_rotate_indicator);
            // The interpolator overload is called only on API 11 and later.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                rotateAnim.setInterpolator(LTApplication.getContext(), android.R.interpolator.accelerate_decelerate);
            }
        }
        if (rotateReverseAnim == null) {
            rotateReverseAnim = AnimationUtils.loadAnimation(LTApplication.getContext(), R.anim.lt_rotate_indicator_reverse);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                rotateReverseAnim.setInterpolator(LTApplication.getContext(), android.R.interpolator.accelerate_decelerate);
            }
        }
    }

    private void bindControls(ViewGroup view) {
        controlContainer = (RelativeLayout) view.findViewById(R.id.lt_rl_control_container);
        switchView = controlContainer.findViewById(R.id.lt_view_switch);
        switchUpView = controlContainer.findViewById(R.id.lt_view_switch_up);
        switchDownView = controlContainer.findViewById(R.id.lt_view_switch_down);
        View setting = controlContainer.findViewById(R.id.lt_view_setting);
        RelativeLayout control = (RelativeLayout) controlContainer.findViewById(R.id.lt_rl_control);
        // sheetIndicator was looked up in initViews before this call, so it is already set here.
        sizeSheetIndicator(sheetIndicator);
        sizeControlContainer(control);
        sizeSwitchButton(switchView);
        switchView.setOnClickListener(this);
        switchUpView.setOnClickListener(this);
        switchDownView.setOnClickListener(this);
        setting.setOnClickListener(this);
        // Runs after the listeners are set; it turns the switch on and restores the saved mode,
        // which needs wheelPager and settings from initViews.
        selectSwitch();
    }

    private void bindSettings(ViewGroup view) {
        int windowHeight = LTApplication.getScreenHeight(LTApplication.getContext());
        settingContainer = (RelativeLayout) view.findViewById(R.id.lt_rl_setting_container);
        // Each settings row gets a twelfth of the screen height, e.g. 160 px rows on a 1920 px
        // screen.
        int itemHeight = windowHeight / 12;
        TextView checkUpdate = (TextView) settingContainer.findViewById(R.id.lt_tv_check_update);
        TextView feedback = (TextView) settingContainer.findViewById(R.id.lt_tv_feedback);
        TextView about = (TextView) settingContainer.findViewById(R.id.lt_tv_about_us);
        TextView product = (TextView) settingContainer.findViewById(R.id.lt_tv_product_necessary);
        RelativeLayout shakeContainer = (RelativeLayout) settingContainer.findViewById(R.id.lt_rl_shake);
        checkUpdate.getLayoutParams().height = itemHeight;
        feedback.getLayoutParams().height = itemHeight;
        about.getLayoutParams().height = itemHeight;
        product.getLayoutParams().height = itemHeight;
        shakeContainer.getLayoutParams().height = itemHeight;
        View productLine = settingContainer.findViewById(R.id.lt_view_product_necessary);
        View feedbackLine = settingContainer.findViewById(R.id.lt_view_feedback);
        View light = settingContainer.findViewById(R.id.lt_view_light);
        shakeControlView = settingContainer.findViewById(R.id.lt_tv_shake_control);
        // Evaluated once per view creation, so each creation counts toward the show threshold
        // until it is reached.
        boolean show = shouldShowProductNecessary();
        product.setVisibility(show ? View.VISIBLE : View.GONE);
        productLine.setVisibility(show ? View.VISIBLE : View.GONE);
        boolean showFeedback = ConfigUtil.isFeedbackEnabled();
        feedback.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
        feedbackLine.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
        // Logs the outcome whether the entry is shown or not.
        EventLogger.logMustInstallAppear(show);
        boolean shakeSetting = settings.isShakeEnabled();
        // The shake view starts from the saved flag; toggleShake later inverts it.
        shakeControlView.setSelected(shakeSetting);
        checkUpdate.setOnClickListener(this);
        feedback.setOnClickListener(this);
        about.setOnClickListener(this);
        product.setOnClickListener(this);
        light.setOnClickListener(this);
        shakeControlView.setOnClickListener(this);
    }

    // The entry only shows once it has been counted twice.
    private boolean shouldShowProductNecessary() {
        // With the config flag off, nothing is counted and the entry stays hidden. Otherwise a
        // stored count of 0 returns false and saves 1, a count of 1 returns false and saves 2, and
        // a count of 2 or more returns true without changing the count.
        if (ConfigUtil.isKeyValuePairWithSo()) {
            int showCount = settings.getProductShowCount();
            if (showCount >= 2) {
                return true;
            }
            settings.setProductShowCount(showCount + 1);
            settings.save();
        }
        return false;
    }

    private void sizeControlContainer(RelativeLayout control) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) control.getLayoutParams();
        // Fixed size in dp, converted to pixels for the current density.
        int controlWidth = DensityUtil.dpToPx(175.0);
        int controlHeight = DensityUtil.dpToPx(272.0);
        layoutParams.width = controlWidth;
        layoutParams.height = controlHeight;
        control.setLayoutParams(layoutParams);
    }

    private void sizeSheetIndicator(RelativeLayout sheetIndicator) {
        int windowHeight = LTApplication.getScreenHeight(LTApplication.getContext());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sheetIndicator.getLayoutParams();
        // A quarter of the screen height at full width, e.g. 480 px on a 1920 px screen.
        int indicatorHeight = windowHeight / 4;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = indicatorHeight;
        sheetIndicator.setLayoutParams(layoutParams);
    }

    private void sizeSwitchButton(View switchButton) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) switchButton.getLayoutParams();
        // The sums give 108 by 198 dp, with a 30 dp top margin.
        int controlWidth = DensityUtil.dpToPx(85.0 + 23.0);
        int controlHeight = DensityUtil.dpToPx(165.0 + 33.0);
        int topMargin = DensityUtil.dpToPx(30.0);
        layoutParams.width = controlWidth;
        layoutParams.height = controlHeight;
        layoutParams.topMargin = topMargin;
        switchButton.setLayoutParams(layoutParams);
    }

    final void applyMode(int mode) {
        // The state and mode are logged even when the switch is off, before the early return.
        EventLogger.logKeyEvent(switchOn ? "status_open" : "stats_close", EventLogger.frequencyName(mode));
        if (!switchOn) {
            return;
        }
        // Modes 0 and 1 turn on steady light and post cycleStopRunnable 60 s or 30 s ahead, 2 is
        // steady without that limit, and 3 and 4 start the pulse and SOS timers. Each start method
        // also reposts modeRunnable after the configured auto-off delay, and any other value only
        // logs. Earlier timers are not cleared here, so callers run stopAllTimers first, as
        // onSwitchToggled does.
        switch (mode) {
            case 0:
                startNormal();
                LTApplication.postDelayed(cycleStopRunnable, 60000L);
                break;
            case 1:
                startNormal();
                LTApplication.postDelayed(cycleStopRunnable, 30000L);
                break;
            case 2:
                startNormal();
                break;
            case 3:
                startFlash();
                break;
            case 4:
                startSos();
                break;
        }
    }

    final void stopAllTimers() {
        // Removes both posted runnables and stops both timers but leaves the torch itself alone;
        // stopAll adds the turnOff.
        LTApplication.removeCallbacks(cycleStopRunnable);
        LTApplication.removeCallbacks(modeRunnable);
        stopFlashTimer();
        stopSosTimer();
    }

    private void startNormal() {
        // Removing modeRunnable first leaves only one auto-off callback pending.
        LTApplication.removeCallbacks(modeRunnable);
        TorchController.turnOn();
        LTApplication.postDelayed(modeRunnable, ConfigUtil.getAutoOffDelay());
    }

    private void startFlash() {
        // A running pulse timer is stopped before it is replaced, so only one runs at a time.
        if (pulseTimer != null) {
            pulseTimer.stop();
        }
        LTApplication.removeCallbacks(modeRunnable);
        pulseTimer = new PulseTimer(500L);
        pulseTimer.start();
        LTApplication.postDelayed(modeRunnable, ConfigUtil.getAutoOffDelay());
    }

    private void stopFlashTimer() {
        if (pulseTimer != null) {
            // Clearing the field makes later stop calls skip it and lets startFlash see that no
            // timer is running.
            pulseTimer.stop();
            pulseTimer = null;
        }
    }

    private void startSos() {
        // As in startFlash, a running SOS timer is cancelled before a new one replaces it.
        if (sosTimer != null) {
            sosTimer.cancel();
        }
        LTApplication.removeCallbacks(modeRunnable);
        sosTimer = new SosTimer();
        sosTimer.start();
        LTApplication.postDelayed(modeRunnable, ConfigUtil.getAutoOffDelay());
    }

    private void stopSosTimer() {
        if (sosTimer != null) {
            sosTimer.cancel();
            sosTimer = null;
        }
    }

    /**
     * These run with the other field initializers when the fragment is constructed, so they are
     * set before any method here can post them, even though they are declared below those methods.
     */
    private Runnable modeRunnable = new ModeTickRunnable(this);
    private Runnable cycleStopRunnable = new CycleStopRunnable(this);

    final void stopAll() {
        stopAllTimers();
        TorchController.turnOff();
    }

    private void stopAndRelease() {
        // Turns the torch off, then releases the controller; onStop (when the switch is off),
        // onDestroyView and onHide reach it.
        stopAll();
        TorchController.release();
    }

    final void onHide() {
        // Reports the time since openStartTime even if the switch was already off, then deselects
        // the switch and releases the torch.
        reportDuration();
        deselectSwitch();
        stopAndRelease();
    }

    /**
     * Does nothing before bindControls has run; in that case switchOn is left as it was.
     */
    private void deselectSwitch() {
        if (switchView != null) {
            switchView.setSelected(false);
            switchOn = false;
        }
    }

    private void selectSwitch() {
        // Returns before changing any state if the views are not bound yet.
        if (switchView == null || wheelPager == null) {
            return;
        }
        switchView.setSelected(true);
        switchOn = true;
        // The saved mode seeds savedPosition, lastPosition and lastMode alike, so the first
        // indicator tap rotates relative to it.
        savedPosition = settings.getSelectedMode();
        lastPosition = savedPosition;
        lastMode = lastPosition;
        openStartTime = System.currentTimeMillis();
        restoreMode();
    }

    private void restoreMode() {
        // On the first launch, DelayedSelectRunnable is posted 300 ms ahead and the flag is
        // cleared and saved; later launches page the wheel straight to the saved mode, e.g. saved
        // mode 3 (flash) goes to page 4.
        if (settings.isFirstLaunch()) {
            LTApplication.postDelayed(new DelayedSelectRunnable(this), 300L);
            settings.setFirstLaunch(false);
            settings.save();
        } else {
            wheelPager.setCurrentItem(savedPosition + 1);
        }
    }

    public int getItemCount() {
        // Five modes; computeItemWidth also divides the screen width by this count.
        return 5;
    }

    public int getItemWidth() {
        // Computed on first use and then cached; integer division drops the remainder, e.g. 1080 /
        // 5 = 216 and 1082 / 5 = 216.
        if (itemWidth == 0) {
            itemWidth = computeItemWidth();
        }
        return itemWidth;
    }

    public int computeItemWidth() {
        return getScreenWidth() / getItemCount();
    }

    protected int getScreenWidth() {
        return LTApplication.getScreenWidth(LTApplication.getContext());
    }

    final void scheduleSelect(int mode) {
        // The mode change is posted through LTApplication rather than run at once.
        LTApplication.post(new ModeChangeRunnable(this, mode));
    }

    @Override
    public void onCheckFinished() {
        // Waits one second before posting ResetFlagTask.
        LTApplication.postDelayed(new ResetFlagTask(this), 1000L);
    }

    private void animateRotateIfNeeded() {
        // Nothing animates when the mode is unchanged. The wheel wraps: going from SOS (4) to
        // one-minute (0) rotates forward and 0 to 4 rotates backward, the opposite of what the
        // plain comparison below would pick. Otherwise a higher mode rotates forward, e.g. 1 to 3,
        // and a lower one rotates backward.
        if (lastMode != mode) {
            if (lastMode == 4 && mode == 0) {
                rotateIndicator.startAnimation(rotateAnim);
            } else if (lastMode == 0 && mode == 4) {
                rotateIndicator.startAnimation(rotateReverseAnim);
            } else if (lastMode < mode) {
                rotateIndicator.startAnimation(rotateAnim);
            } else if (lastMode > mode) {
                rotateIndicator.startAnimation(rotateReverseAnim);
            }
        }
    }

    void setRotorIndicator(float delta) {
        // fraction is the drag distance as a share of the screen width; the angle rises to 45
        // degrees at half a screen and falls back to 0 at a full screen. On a 1000 px screen,
        // delta 250 gives 22.5 degrees, delta -750 gives fraction 0.75 and a rotation of -22.5,
        // and delta 1000 gives 0.
        float fraction = Math.abs(delta) / LTApplication.getScreenWidth(LTApplication.getContext());
        float angle;
        if (fraction > 0.5) {
            angle = Math.abs(fraction - 1.0f) * 90.0f;
        } else {
            angle = fraction * 90.0f;
        }
        // The sign of delta picks the direction; a zero delta takes the negative branch with an
        // angle of 0.
        if (delta > 0) {
            if (rotateIndicator != null) {
                RotateUtil.setRotation(rotateIndicator, angle);
            }
        } else {
            if (rotateIndicator != null) {
                RotateUtil.setRotation(rotateIndicator, -angle);
            }
        }
    }

    final int getPreviousMode(int currentMode) {
        // Subtracts one from the position, e.g. 3 gives 2, with 0 mapped to 4 and 6 mapped to 1.
        if (currentMode == 0) {
            return 4;
        }
        if (currentMode == 6) {
            return 1;
        }
        return currentMode - 1;
    }

    final void renderNativeAd() {
        // The ad layout is inflated and added to adContainer only on the first call; later calls
        // refill the same views.
        if (nativeAdLayout == null) {
            nativeAdLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.native_ad, null);
            adContainer.addView(nativeAdLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        TextView action = (TextView) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
        TextView headline = (TextView) nativeAdLayout.findViewById(R.id.native_ad_headline);
        TextView content = (TextView) nativeAdLayout.findViewById(R.id.native_ad_content);
        ImageView logo = (ImageView) nativeAdLayout.findViewById(R.id.native_ad_logo);
        ImageView cover = (ImageView) nativeAdLayout.findViewById(R.id.native_ad_image);
        AdChoicesView adChoicesView = (AdChoicesView) nativeAdLayout.findViewById(R.id.native_ad_choices);
        NativeAdAssets assets = nativeAd.getNativeAdAssets();
        action.setText(assets.getCallToAction());
        // ImageFilter picks from the cover list with 480 and 320 passed in; when it returns null,
        // the single cover from getCover is used instead.
        NativeAdAssets.Image bestCover = ImageFilter.filter(assets.getCovers(), 480, 320);
        loadAdImage(bestCover == null ? assets.getCover() : bestCover, cover);
        loadAdImage(assets.getIcon(), logo);
        headline.setText(assets.getTitle());
        content.setText(assets.getDescription());
        action.setText(assets.getCallToAction());
        // The layout's ad-choices view is handed to the ad, and taps on the layout go to
        // clickListener.
        nativeAd.setAdChoicesView(adChoicesView);
        nativeAdLayout.setOnClickListener(this.clickListener);
        nativeAdLayout.setVisibility(View.VISIBLE);

        // A new NativeAdHelper is built on every call, with a ShakeListener bound to this
        // fragment, and shown at once.
        nativeAdHelper = new NativeAdHelper(getContext(), nativeAdLayout, new ShakeListener(this));
        nativeAdHelper.show();
    }

    void bindNativeAd(View adView) {
        // Fills a caller-supplied ad view from the loaded ad's assets, with the same cover choice
        // as renderNativeAd.
        TextView action = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
        TextView headline = (TextView) adView.findViewById(R.id.native_ad_headline);
        TextView content = (TextView) adView.findViewById(R.id.native_ad_content);
        ImageView logo = (ImageView) adView.findViewById(R.id.native_ad_logo);
        ImageView cover = (ImageView) adView.findViewById(R.id.native_ad_image);
        TextView rating = (TextView) adView.findViewById(R.id.native_ad_rating);
        TextView price = (TextView) adView.findViewById(R.id.native_ad_price);

        NativeAdAssets assets = nativeAd.getNativeAdAssets();
        action.setText(assets.getCallToAction());
        NativeAdAssets.Image bestCover = ImageFilter.filter(assets.getCovers(), 480, 320);
        loadAdImage(bestCover == null ? assets.getCover() : bestCover, cover);
        loadAdImage(assets.getIcon(), logo);
        headline.setText(assets.getTitle());
        content.setText(assets.getDescription());
        action.setText(assets.getCallToAction());
        // App-install ads hide the description and show the price and a star rating formatted with
        // R.string.app_star; other ads keep the description visible.
        if (assets.isAppInstallAd()) {
            content.setVisibility(View.GONE);
            price.setText(assets.getPrice());
            rating.setText(getString(R.string.app_star, assets.getRating()));
            price.setVisibility(View.VISIBLE);
            rating.setVisibility(View.VISIBLE);
        } else {
            content.setText(assets.getDescription());
        }
        // Interaction is registered on the nativeAdView field, not on adView, with the action,
        // headline, logo and cover as the tracked views.
        nativeAd.registerViewForInteractionByNativeAdView(nativeAdView, action, headline, logo, cover);
    }

    void sendImpressionBroadcast(String slotId) {
        // The action is a fixed prefix followed by slotId, sent through LocalBroadcastManager, so
        // only receivers in this process get it; broadcastManager is set in initViews.
        Intent intent = new Intent("com.ucweb.union.ads.native.impression:"+ slotId);
        broadcastManager.sendBroadcast(intent);
        Log.d("LTTorchFragment", "sendShowBoardcast: send show!!!!!");
    }

    void sendClickBroadcast(String slotId) {
        // Same scheme as sendImpressionBroadcast with a click prefix, and nothing is logged.
        Intent intent = new Intent("com.ucweb.union.ads.native.click:" + slotId);
        broadcastManager.sendBroadcast(intent);
    }

    private void loadAdImage(NativeAdAssets.Image coverImage, ImageView imageView) {
        // The placeholder is fetched on every call, even when a URL is present.
        Drawable placeHolder = getResources().getDrawable(R.drawable.icon_stub);
        // A non-null image with a non-empty URL is loaded by Picasso into the view; otherwise the
        // placeholder is set, and a null view is left alone.
        if (coverImage != null && !TextUtils.isEmpty(coverImage.getUrl())) {
            Picasso.with(getActivity())
                    .load(coverImage.getUrl()).into(imageView);
        } else if (imageView != null) {
            imageView.setImageDrawable(placeHolder);
        }
    }
}
