/*
 * Collects the query parameters sent with the SDK's log uploads in a SparseArray keyed by number.
 * The array is filled step by step through Builder's add methods and wrapped in an AdErrorMapper
 * by build. formatValue URL-encodes a value for the query, and Builder.toAdError turns a Google
 * load error code into the SDK's AdError.
 */
package com.ucweb.union.ads.common;

import android.util.SparseArray;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.base.app.AppInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The query parameters of the SDK's log uploads, by key (100 pf, 101 pn, 102 ve, 103 vc, 104 sdk_ve,
 * 105 sdk_vc, 106 sf); its Builder also maps Google's error codes to AdErrors.
 */
public final class AdErrorMapper {
    /**
     * This is the Builder's own array, not a copy, so values added to the builder after build
     * still show up here.
     */
    public final SparseArray<String> params;

    private AdErrorMapper(SparseArray<String> params) {
        this.params = params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The value as it goes into a URL.
     */
    public static String formatValue(int key, String value) {
        try {
            // A null value becomes an empty string, and the key is not used. Java always supports
            // UTF-8, so the catch that returns the raw value is not expected to run.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static final class Builder {
        public final SparseArray<String> params = new SparseArray<>();

        /**
         * Google's load error codes: 0 internal, 1 invalid request, 2 network, 3 no fill (1001).
         */
        public static AdError toAdError(int errorCode) {
            // For example, code 3 gives the shared NO_FILL, and code 2 gives a new AdError with
            // code 2 and "Network Error". An unknown code such as 7 keeps its number but gets the
            // internal error text.
            switch (errorCode) {
                case 3:
                    return AdError.NO_FILL;
                case 2:
                    return new AdError(errorCode, "Network Error");
                case 1:
                    return new AdError(errorCode, "Invalid Request");
                default:
                    return new AdError(errorCode, "Internal Error");
            }
        }

        public Builder addPackageName() {
            // Fills key 101 (pn); calling it again overwrites the earlier value.
            params.put(101, AppInfo.getPackageName());
            return this;
        }

        public Builder addVersionName() {
            params.put(102, AppInfo.getVersionName());
            return this;
        }

        public Builder addSdkVersionName() {
            // Keys 104 and 105 take fixed strings written into the code, not values read from the
            // app.
            params.put(104, "1.5.0_trial2");
            return this;
        }

        public Builder addSdkVersionCode() {
            params.put(105, "151");
            return this;
        }

        public AdErrorMapper build() {
            return new AdErrorMapper(params);
        }
    }
}
