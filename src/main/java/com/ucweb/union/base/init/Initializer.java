/*
 * Two-phase start: every part's initialize runs before any part's configure.
 */
package com.ucweb.union.base.init;

import android.content.Context;

/**
 * One part of the SDK's start: every initialize runs before any configure.
 */
public interface Initializer {
    void initialize(Context context);

    void configure();
}
