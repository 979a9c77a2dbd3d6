// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

/**
 * Marker of every ad object; the listeners receive the ad that answered.
 */
public interface Ad {
}
