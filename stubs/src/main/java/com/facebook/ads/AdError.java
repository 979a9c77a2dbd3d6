// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

/**
 * An error from a load. 1001 is the network's "no fill".
 */
public class AdError {
    /**
     * Only no fill is defined, unlike the SDK's several error codes.
     */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
