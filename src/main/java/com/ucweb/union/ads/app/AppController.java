/*
 * Singleton that the host sees through IAppController. It owns the NativeController and serves as
 * that controller's AdCallback: the controller asks it for the ad type and adapter factory, then
 * hands back load results and later ad events, which it forwards to the host's AdDelegate. It also
 * receives the end of StartupLoader's steps. The static instance is written only by create and
 * read by instance, and both are synchronized on the class.
 */
package com.ucweb.union.ads.app;

import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.ads.Interface.IAppController;
import com.welvotro.sdk.ads.Interface.INativeController;
import com.welvotro.sdk.ads.common.AdDelegate;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.callback.AdCallback;
import com.ucweb.union.ads.mediation.controller.NativeController;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.ads.mediation.factory.NativeAdapterFactory;
import com.ucweb.union.ads.mediation.startup.StartupLoader;
import com.ucweb.union.base.event.EventBus;

/**
 * The SDK as the host sees it: its native controller. Native results go from the controller
 * through here to the host's AdDelegate.
 */
public final class AppController implements IAppController, StartupLoader.StartupListener, AdCallback<NativeAdapter> {
    /**
     * Null until create runs; UnionAdsSdk.start treats a non-null value as already started.
     */
    private static AppController instance;

    /**
     * Built in the constructor with this object as its callback, so its results come back through
     * the methods below.
     */
    private final NativeController nativeController;
    private final AdapterFactory<NativeAdapter> nativeFactory = new NativeAdapterFactory();

    private AppController(EventBus eventBus, BackendExecutor backendExecutor) {
        // The AdController constructor registers the new controller on the event bus straight
        // away.
        nativeController = new NativeController(eventBus, backendExecutor, this);
    }

    /**
     * Made once by UnionAdsSdk.start.
     */
    public static synchronized AppController create(EventBus eventBus, BackendExecutor backendExecutor) {
        // Each call replaces the stored instance; the check in UnionAdsSdk.start limits it to one
        // call.
        instance = new AppController(eventBus, backendExecutor);
        return instance;
    }

    /**
     * Called by the host's loader (Reflector.getAppController); null before UnionAdsSdk.start.
     */
    public static synchronized IAppController instance() {
        return instance;
    }

    @Override
    public INativeController getNativeController() {
        return nativeController;
    }

    @Override
    public void onStartupComplete() {
        SdkUtils.log("AppController", "startup complete, app %s", SdkUtils.appId);
    }

    @Override
    public String adType() {
        return "native";
    }

    @Override
    public AdapterFactory<NativeAdapter> factory() {
        // The same factory instance is returned every time.
        return nativeFactory;
    }

    @Override
    public void onAdLoaded(AdDelegate delegate, String placementId, NativeAdapter adapter) {
        // Only the placement and the ad network name from the adapter's config reach the host; the
        // adapter itself stays with the controller.
        delegate.onAdLoaded(placementId, adapter.config.getAdnName());
    }

    @Override
    public void onAdError(AdDelegate delegate, AdError error) {
        delegate.onAdError(error);
    }

    @Override
    public void onAdEvent(AdDelegate delegate, NativeAdapter adapter, int type) {
        // Only shown, closed and clicked reach the host. For example, type 1005 passes
        // AdController's filter of 1002 and above but falls to default here and is dropped.
        switch (type) {
            case 1002:
                delegate.onAdShowed();
                break;
            case 1003:
                delegate.onAdClosed();
                break;
            case 1004:
                delegate.onAdClicked();
                break;
            default:
                break;
        }
    }
}
