/*
 * Receives the outcome of loading the SDK jar: the loader on success, or a code, message and jar
 * identity on failure.
 */
package com.welvotro.sdk.loader;

public interface PluginLoadCallback {
    void onLoadSuccess(PluginClassLoader loader);

    void onLoadFail(int code, String message, String jarName, int jarId);
}
