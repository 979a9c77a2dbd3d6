/*
 * Picks the image nearest a target size, measured as the sum of the width and height differences.
 */
package com.welvotro.sdk.ads;

import java.util.List;

public final class ImageFilter {
    private ImageFilter() {
    }

    /**
     * The image whose size is nearest to width x height, or null for a null or empty list.
     */
    public static NativeAdAssets.Image filter(List<NativeAdAssets.Image> images, int width, int height) {
        NativeAdAssets.Image best = null;
        int bestDistance = Integer.MAX_VALUE;
        if (images != null) {
            for (NativeAdAssets.Image image : images) {
                // Example: for a 300x250 target, 320x240 scores 20+10=30 and 300x300 scores 50, so
                // 320x240 wins; on a tie the earlier image stays.
                int distance = Math.abs(image.width - width) + Math.abs(image.height - height);
                if (distance < bestDistance) {
                    best = image;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }
}
