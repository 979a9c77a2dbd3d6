/*
 * Single-method interface that NativeAdHelper calls when an impression is reported.
 */
package com.solrorex.view;

/**
 * Told once the ad view has really been seen.
 */
public interface ShakeCallback {
    void onImpression();
}
