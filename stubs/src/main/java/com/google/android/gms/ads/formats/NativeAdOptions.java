// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads.formats;

/**
 * How native ads are to be returned. The stand-in ads always come with image URLs; only the
 * multiple-images choice changes what is returned.
 */
public final class NativeAdOptions {
    final boolean requestMultipleImages;

    private NativeAdOptions(Builder builder) {
        requestMultipleImages = builder.requestMultipleImages;
    }

    public static final class Builder {
        private boolean requestMultipleImages;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
