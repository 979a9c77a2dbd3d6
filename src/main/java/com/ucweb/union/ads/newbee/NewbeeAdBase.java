/*
 * Base of the newbee ad types. It holds the listener and config and makes the AdLoadRunner that
 * drives the subclass's NewbeeAdLoader methods.
 */
package com.ucweb.union.ads.newbee;

import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * A newbee ad: the listener told of its outcome, the placement's config, and the loader that runs
 * the subclass's NewbeeAdLoader steps.
 */
public abstract class NewbeeAdBase implements NewbeeAdLoader {

    protected final NewbeeListener listener;
    protected final AdConfig adConfig;
    public final AdLoadRunner loader;

    protected NewbeeAdBase(NewbeeListener listener, AdConfig adConfig) {
        this.listener = listener;
        this.adConfig = adConfig;
        // The runner gets this object while it is still being built, but it only stores it. The
        // steps run later, once loader.load() is called.
        this.loader = new AdLoadRunner(this);
    }
}
