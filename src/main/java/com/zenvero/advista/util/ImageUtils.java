/*
 * scaleToWidth returns the same bitmap object when no scaling is needed; otherwise both methods
 * create new bitmaps through filtered createScaledBitmap.
 */
package com.zenvero.advista.util;

import android.graphics.Bitmap;

/**
 * Scaling and blurring of the ads' images.
 */
public class ImageUtils {
    private static final int BLUR_FACTOR = 8;

    /** Scales to the width in px, keeping the aspect ratio. */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap.getWidth() == width || width <= 0) {
            return bitmap;
        }
        // Example: scaling 400×300 to width 200 gives round(300 × 0.5) = 150; the floor of 1 keeps
        // a 1000×1 strip scaled to width 100 from getting a zero height.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A blurred copy of the same size: shrunk, then filtered back up. */
    public static Bitmap blur(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Example: 800×600 shrinks to 100×75 and is filtered back up to 800×600; the floor of 1
        // keeps images under 8 px from getting a zero size.
        Bitmap small = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / BLUR_FACTOR), Math.max(1, bitmap.getHeight() / BLUR_FACTOR), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
