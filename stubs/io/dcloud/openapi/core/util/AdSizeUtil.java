/* Stand-in for the runtime's ad core (an ad service, not rebuilt): slot sizes (px) as a network asks for them. */
package io.dcloud.openapi.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSizeUtil {
    /** Converts to dp when toDp; a size that is not positive becomes the screen width when screenWidthIfEmpty. */
    public static float convertSize(float size, Context context, boolean toDp, boolean screenWidthIfEmpty) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (size <= 0 && screenWidthIfEmpty) {
            size = metrics.widthPixels;
        }
        return toDp ? size / metrics.density : size;
    }
}
