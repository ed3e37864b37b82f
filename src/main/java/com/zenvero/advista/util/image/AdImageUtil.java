/*
 * FIT_CENTER shows the whole ad image inside its view, while CENTER_CROP makes the blurred copy
 * fill the background; a null background just skips the blur.
 */
package com.zenvero.advista.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvero.advista.util.ImageUtils;

/**
 * Shows an ad image whole, over a blurred copy of itself that fills the background.
 */
public class AdImageUtil {
    public static void showWithBlurBackground(Bitmap bitmap, ImageView adImage, ImageView background) {
        adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adImage.setImageBitmap(bitmap);
        if (background != null) {
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // blur returns null for a null or recycled bitmap, which clears the background image.
            background.setImageBitmap(ImageUtils.blur(bitmap));
        }
    }

    /** The half-screen popup: the blurred copy fills the half background behind the panel. */
    public static void showWithHalfBackground(Bitmap bitmap, ImageView adImage, ImageView halfBackground) {
        showWithBlurBackground(bitmap, adImage, halfBackground);
    }
}
