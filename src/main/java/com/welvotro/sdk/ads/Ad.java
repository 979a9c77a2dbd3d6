/*
 * The minimal view of a loaded ad that listeners are handed.
 */
package com.welvotro.sdk.ads;

public interface Ad {
    /**
     * The ad network of the loaded ad ("admob", "facebook", "union", ...).
     */
    String advertiser();
}
