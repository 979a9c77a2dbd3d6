/*
 * Holds the app id handed to the SDK at start; it cannot change after construction.
 */
package com.welvotro.sdk.utils;

/**
 * The parameters the host gives the ad SDK at start (UnionAdsSdk.start).
 */
public class InitParam {

    private String appId;

    public InitParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
