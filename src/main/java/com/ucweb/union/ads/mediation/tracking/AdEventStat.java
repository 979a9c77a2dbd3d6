/*
 * Builds an "ad" category event keyed by placement under "pub", optionally with the network under
 * "adn"; urgent is a public flag that callers set before posting.
 */
package com.ucweb.union.ads.mediation.tracking;

/**
 * An ad event ("ad" category) of a placement (pub), with the device fields.
 */
public class AdEventStat extends DeviceInfoStat {
    public boolean urgent;

    public AdEventStat(String action, String pub) {
        super("ad", action);
        put("pub", pub);
    }

    public AdEventStat(String action, String pub, String adn) {
        this(action, pub);
        put("adn", adn);
    }
}
