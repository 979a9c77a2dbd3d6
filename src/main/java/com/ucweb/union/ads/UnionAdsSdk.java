/*
 * Starts the SDK once per process. It stores the application context and app id in SdkUtils
 * statics and registers one instance of each config, store and debug service with ServiceLocator.
 * It then builds the AppController around a new EventBus and BackendExecutor and hands the
 * remaining start steps to StartupLoader. AppController.instance() serves as the started flag, so
 * the services are registered before AppController.create sets that flag and StartupLoader runs.
 */
package com.ucweb.union.ads;

import android.content.Context;

import com.welvotro.sdk.utils.InitParam;
import com.ucweb.union.ads.app.AppController;
import com.ucweb.union.ads.common.backend.BackendExecutor;
import com.ucweb.union.ads.common.config.AdConfigService;
import com.ucweb.union.ads.common.prefs.PrefStore;
import com.ucweb.union.ads.mediation.debug.DebugConfig;
import com.ucweb.union.ads.mediation.placement.config.RouterPlacements;
import com.ucweb.union.ads.mediation.placement.config.AdSlotConfig;
import com.ucweb.union.ads.mediation.placement.config.MediationRepository;
import com.ucweb.union.ads.mediation.placement.config.SettingStore;
import com.ucweb.union.ads.mediation.placement.info.AdInfoStore;
import com.ucweb.union.ads.mediation.startup.SdkInitializer;
import com.ucweb.union.ads.mediation.startup.StartupLoader;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;

/**
 * The SDK's start, called by the host's loader once the plugin is loaded.
 */
public final class UnionAdsSdk {
    /**
     * Only the static entry point is used; no instances are made.
     */
    private UnionAdsSdk() {
    }

    /**
     * Makes the SDK's bus, backend executor, services and AppController, then runs the start
     * steps (StartupLoader) on the main thread. A second call does nothing.
     */
    public static synchronized void start(Context context, InitParam initParam) {
        // The instance is set only by AppController.create further down, so a call made after an
        // earlier start returns here. Because the method is synchronized, two threads calling at
        // once cannot both pass this check.
        if (AppController.instance() != null) {
            return;
        }
        // Storing the application context rather than the caller's context means an Activity
        // passed in is not held by the static field.
        SdkUtils.appContext = context.getApplicationContext();
        SdkUtils.appId = initParam.getAppId();
        EventBus eventBus = new EventBus();
        BackendExecutor backendExecutor = new BackendExecutor();
        ServiceLocator.register(AdConfigService.class, new AdConfigService());
        ServiceLocator.register(AdSlotConfig.class, new AdSlotConfig());
        ServiceLocator.register(MediationRepository.class, new MediationRepository());
        ServiceLocator.register(RouterPlacements.class, new RouterPlacements());
        ServiceLocator.register(SettingStore.class, new SettingStore());
        ServiceLocator.register(AdInfoStore.class, new AdInfoStore());
        // The name is the preference file that this PrefStore opens.
        ServiceLocator.register(PrefStore.class, new PrefStore("union_prefs"));
        ServiceLocator.register(DebugConfig.class, new DebugConfig());
        // Creating the controller makes AppController.instance() non-null, which turns later calls
        // to start into no-ops.
        AppController controller = AppController.create(eventBus, backendExecutor);
        // The controller is passed in as the StartupListener, and its onStartupComplete only
        // writes a log line.
        new StartupLoader(controller, eventBus).start(SdkUtils.appContext, SdkUtils.appId, new SdkInitializer());
    }
}
