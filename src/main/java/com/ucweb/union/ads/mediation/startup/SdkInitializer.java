/*
 * Loads the settings JSON bundled on the class path and passes its "config", "slots" and
 * "mediations" objects to the three services that own them. configure then applies the loaded
 * config to the stats setup. configure reads AdConfigService, so it only sees the shipped settings
 * after initialize has run.
 */
package com.ucweb.union.ads.mediation.startup;

import android.content.Context;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.config.AdConfigService;
import com.ucweb.union.ads.common.settings.CommonSettings;
import com.ucweb.union.ads.common.statistic.StatManager;
import com.ucweb.union.ads.mediation.placement.config.AdSlotConfig;
import com.ucweb.union.ads.mediation.placement.config.MediationRepository;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the settings the SDK ships with (settings.json beside this SDK's classes) into its
 * config services, then applies them.
 */
public final class SdkInitializer implements com.ucweb.union.base.init.Initializer {
    static final String SETTINGS = "com/ucweb/union/ads/settings.json";

    @Override
    public void initialize(Context context) {
        try {
            // If any of the three keys is missing, a JSONException is thrown, and objects already
            // loaded before it stay loaded.
            JSONObject settings = new JSONObject(read(SETTINGS));
            ServiceLocator.get(AdConfigService.class).load(settings.getJSONObject("config"));
            ServiceLocator.get(AdSlotConfig.class).load(settings.getJSONObject("slots"));
            ServiceLocator.get(MediationRepository.class).load(settings.getJSONObject("mediations"));
        } catch (IOException | JSONException e) {
            // Failing here stops startup instead of running with no placements.
            throw new IllegalStateException("SDK settings unreadable: " + SETTINGS, e);
        }
    }

    @Override
    public void configure() {
        CommonSettings.getInstance().statsDisabled = ServiceLocator.get(AdConfigService.class).isEnabled("stats_disabled");
        // Replaces any earlier StatManager with one built from the app id current at this call.
        StatManager.instance = new StatManager(SdkUtils.appId);
    }

    private static String read(String resource) throws IOException {
        // Resolved through the class loader, so the path starts from the class-path root with no
        // leading slash.
        InputStream in = SdkInitializer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("missing");
        }
        // Decoded as UTF-8 whatever the platform's default charset is.
        return new String(StreamUtils.readAll(in), "UTF-8");
    }
}
