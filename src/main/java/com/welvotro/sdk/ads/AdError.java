/*
 * Immutable code and message passed to AdListener.onAdError; NO_FILL (1001) is a shared instance,
 * and NativeAd reports 1002 when no SDK is loaded.
 */
package com.welvotro.sdk.ads;

public class AdError {
    /**
     * No network had an ad. The mediation moves on to its next entry on this code.
     */
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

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
