// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads;

/**
 * One ad request. The stand-in serves test devices the same ads as any other.
 */
public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
