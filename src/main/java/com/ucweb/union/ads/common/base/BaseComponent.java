/*
 * Gives each subclass one State object, created with the component, whose Params holds that
 * component's values.
 */
package com.ucweb.union.ads.common.base;

import com.welvotro.sdk.base.Params;

/**
 * A part of the SDK with its own state values (params.values).
 */
public abstract class BaseComponent {
    protected final State params = new State();

    protected static final class State {
        public final Params values = Params.create();
    }
}
