/*
 * Run-time switches read across the SDK: a mutable flag that gates debug logging, and the loader's
 * version number.
 */
package com.welvotro.sdk;

public final class ISBuildConfig {

    /**
     * Not a compile-time constant, so the debug branches stay in the build and can be switched on at run time.
     */
    public static boolean DEBUG = false;

    /**
     * Read by the plugin at run time; not a compile-time constant, so the plugin is not built with
     * a copy of it.
     */
    public static final int LOADER_VERSION_CODE = Integer.valueOf(107);
}
