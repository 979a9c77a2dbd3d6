/*
 * Lazily created singleton for the whole process. The first getInstance reads the channel id from
 * AppContext, so AppContext.init must come first; synchronized makes that creation happen once
 * across threads.
 */
package com.welvotro.sdk.config;

import com.welvotro.sdk.AppContext;
import com.welvotro.statlogger.channel.ChannelIdHelper;

/**
 * The host's identity sent to the SDK update server.
 */
public class AppConfig {

    private static AppConfig instance;

    public String channel;
    public String subVersion = "";
    /**
     * Issued by the server.
     */
    public String appId = "APP_ID_PLACEHOLDER";

    private AppConfig() {
        channel = ChannelIdHelper.loadChannelId(AppContext.getContext());
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
