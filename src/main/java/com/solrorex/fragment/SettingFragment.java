/*
 * Shows the settings screen: a shake toggle backed by SettingsStore, entries for the feedback and
 * about screens, and a native ad at the bottom of a container. initViews binds the views, reflects
 * the stored shake setting, creates the NativeAd and a hidden NativeAdView, and starts the first
 * ad load. SettingAdListener later fills the view through bindNativeAd and reveals it once assets
 * arrive. The nativeAd and nativeAdView fields are shared with SettingAdListener, which reads them
 * when a load ends.
 */
package com.solrorex.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.adlog.DebugLogger;
import com.squareup.picasso.Picasso;
import com.welvotro.sdk.ads.AdListener;
import com.welvotro.sdk.ads.AdRequest;
import com.welvotro.sdk.ads.ImageFilter;
import com.welvotro.sdk.ads.NativeAd;
import com.welvotro.sdk.ads.NativeAdAssets;
import com.welvotro.sdk.ads.NativeAdView;
import com.solrorex.LTApplication;
import com.solrorex.R;
import com.solrorex.fragment.base.BaseFragment;
import com.solrorex.http.EventLogger;
import com.solrorex.prefs.SettingsStore;

public class SettingFragment extends BaseFragment {
    /**
     * Used as the log tag both here and in SettingAdListener.
     */
    static final String TAG = SettingFragment.class.getSimpleName();
    private View shakeToggle;

    @Override
    protected String getTitle() {
        return context.getString(R.string.lt_text_setting);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lt_fragment_setting;
    }

    @Override
    protected void initViews(ViewGroup container) {
        super.initViews(container);
        bindViews(container);
    }

    /**
     * Title or experience taps go back, and the shake row flips the setting. A feedback tap logs a
     * "chat" flag event before opening the feedback screen. The base handler runs after the switch
     * in every case.
     */
    @Override
    protected boolean handleClick(View v, Bundle eventBundle) {
        switch (v.getId()) {
            case R.id.lt_tv_title:
            case R.id.lt_tv_experience:
                host.goBack();
                break;

            case R.id.lt_tv_shake_control:
                toggleShake();
                break;

            case R.id.lt_tv_feedback:
                EventLogger.logFlagEvent("chat", null);
                openFeedback();
                break;

            case R.id.lt_tv_about_us:
                openAbout();
                break;

        }
        return super.handleClick(v, eventBundle);
    }

    private void bindViews(ViewGroup container) {
        TextView feedbackView = (TextView) container.findViewById(R.id.lt_tv_feedback);
        TextView aboutUsView = (TextView) container.findViewById(R.id.lt_tv_about_us);
        FrameLayout adContainer = (FrameLayout) container.findViewById(R.id.lt_setting_container);
        shakeToggle = container.findViewById(R.id.lt_tv_shake_control);

        boolean shakeEnable;
        shakeEnable = SettingsStore.getInstance(LTApplication.getAppContext()).isShakeEnabled();

        // The toggle's selected state mirrors the stored setting, and toggleShake later treats
        // that state as the current value.
        shakeToggle.setSelected(shakeEnable);
        feedbackView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        shakeToggle.setOnClickListener(this);

        // The ad objects are created here, so loadAd and bindNativeAd depend on bindViews having
        // run.
        nativeAd = new NativeAd(getActivity());
        nativeAd.setAdListener(adListener);
        nativeAdView = new NativeAdView(getActivity());
        // The ad view stays hidden until a loaded ad is bound, and it spans the full width at the
        // bottom of the container.
        nativeAdView.setVisibility(View.GONE);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        adContainer.addView(nativeAdView, frameLayoutParams);
        loadAd();
    }

    /**
     * Field initializers run at construction, before initViews, so the listener exists by the time
     * setAdListener is called.
     */
    private AdListener adListener = new SettingAdListener(this);
    NativeAdView nativeAdView;
    NativeAd nativeAd;

    /**
     * Builds a request with a fixed publisher id and a fixed targeting map, starts the load and
     * logs the request. Results arrive in SettingAdListener.
     */
    final void loadAd() {
        AdRequest request =
                AdRequest.newBuilder()
                        .pub("YOUR_AD_PUB_ID")
                        .map("articleId","setting_atricleId1")
                        .map("cp",  "seting_cp1")
                        .map("channel", 999999L)
                        .map("keyword", "setting_native keyword1")
                        .map("url", "www.setting.com")
                        .map("pageno", "setting_1")
                        .map("bid", 355)
                        .map("latitude", 11)
                        .map("longitude", 10.0)
                        .map("country","IN")
                        .map("province","delhi")
                        .map("city","delhi")
                        .map("sver","sver")
                        .build();
        nativeAd.loadAd(request);
        DebugLogger.getInstance().logAdRequest("YOUR_AD_PUB_ID");

    }

    /**
     * The current selected state is the old setting, and the toggle, the shake service and the
     * store all take its opposite. Example: selected true leads to an unselected toggle,
     * startShakeService(false), and false stored and then saved.
     */
    private void toggleShake() {
        boolean oldStatus = shakeToggle.isSelected();
        shakeToggle.setSelected(!oldStatus);

        if (oldStatus) {
            LTApplication.startShakeService(false);
        } else {
            LTApplication.startShakeService(true);
        }

        SettingsStore.getInstance(LTApplication.getAppContext()).setShakeEnabled(!oldStatus);
        SettingsStore.getInstance(LTApplication.getAppContext()).save();
    }

    /**
     * Fills the inflated ad layout from the current assets; SettingAdListener calls this only
     * after checking that the assets are non-null. Images go through loadImage, which falls back
     * to a stub drawable when an image or its URL is missing.
     */
    void bindNativeAd(View nativeAdNormalView) {
        Button callToAction =
                (Button) nativeAdNormalView.findViewById(R.id.native_ad_call_to_action);
        TextView headline = (TextView) nativeAdNormalView.findViewById(R.id.native_ad_headline);
        TextView body = (TextView) nativeAdNormalView.findViewById(R.id.native_ad_content);
        ImageView logo = (ImageView) nativeAdNormalView.findViewById(R.id.native_ad_logo);
        ImageView imageView = (ImageView) nativeAdNormalView.findViewById(R.id.native_ad_image);
        TextView rating = (TextView) nativeAdNormalView.findViewById(R.id.native_ad_rating);
        TextView price = (TextView) nativeAdNormalView.findViewById(R.id.native_ad_price);
        ImageView badge = (ImageView) nativeAdNormalView.findViewById(R.id.native_ad_choices_assets);

        NativeAdAssets assets = nativeAd.getNativeAdAssets();

        callToAction.setText(assets.getCallToAction());

        // A cover chosen by ImageFilter from getCovers for 480 by 320 is preferred, and getCover
        // is used when the filter returns null.
        NativeAdAssets.Image cover =
                ImageFilter.filter(assets.getCovers(), 480, 320);
        if (cover == null) {
            cover = assets.getCover();
        }
        loadImage(cover, imageView);

        NativeAdAssets.Image icon = assets.getIcon();
        loadImage(icon, logo);

        NativeAdAssets.Image adChoicesIcon = assets.getAdChoicesIcon();
        // With no ad-choices icon, the badge is left as it is rather than given the stub drawable
        // that loadImage would set.
        if (adChoicesIcon != null) {
            loadImage(adChoicesIcon, badge);
        }

        headline.setText(assets.getTitle());
        body.setText(assets.getDescription());
        callToAction.setText(assets.getCallToAction());
        // App-install ads hide the description and show the price and star rating. Other ads keep
        // the description set above.
        if (assets.isAppInstallAd()) {
            body.setVisibility(View.GONE);
            price.setText(assets.getPrice());
            rating.setText(getString(R.string.app_star, assets.getRating()));
            price.setVisibility(View.VISIBLE);
            rating.setVisibility(View.VISIBLE);
        } else {
            body.setText(assets.getDescription());
        }

        Log.i(TAG, "cta:" + assets.getCallToAction() + " title:" + assets.getTitle() + " cover:"
                + (cover == null ? null : cover.getUrl()) + " content:" + assets.getDescription()
                + " logo:" + (icon == null ? null : icon.getUrl()));

        // Hands the ad view and its call-to-action, headline, logo and image views to the SDK for
        // interaction handling.
        nativeAd.registerViewForInteractionByNativeAdView(nativeAdView, callToAction, headline,
                logo, imageView);
    }

    /**
     * Loads a non-empty image URL into the view with Picasso. Otherwise it sets the stub drawable,
     * and skips a null view.
     */
    private void loadImage(NativeAdAssets.Image coverImage, ImageView imageView) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_stub);
        if (null != coverImage && !TextUtils.isEmpty(coverImage.getUrl())) {
            Picasso
                    .with(getActivity())
                    .load(coverImage.getUrl())
                    .into(imageView);
        } else if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}
