package com.welvotro.sdk;

public final class ISBuildConfig {

    public static final boolean DEBUG = false;

    /**
     * Read by the plugin at run time; not a compile-time constant, so the plugin is not built with
     * a copy of it.
     */
    public static final int LOADER_VERSION_CODE = Integer.valueOf(107);
}
