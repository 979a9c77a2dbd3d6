/*
 * Gives the host the loaded SDK's native controller; NativeAd goes through it for every operation.
 */
package com.welvotro.sdk.ads.Interface;

/**
 * The loaded ad SDK as the host sees it (com.ucweb.union.ads.app.AppController.instance()).
 */
public interface IAppController {
    INativeController getNativeController();
}
