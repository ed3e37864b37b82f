package com.zenvero.advista.mob.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvero.advista.util.ImageUtils;
import com.zenvero.advista.util.image.CacheImageLoader;

/**
 * Handles one image load and stores the result in the cache under imageKey.
 */
class AdDataCache$1 implements CacheImageLoader.ImageLoadListener {
    public final AdDataCache cache;
    public final int imageWidth;
    public final String imageKey;

    public AdDataCache$1(AdDataCache cache, int i, String str) {
        this.cache = cache;
        this.imageWidth = i;
        this.imageKey = str;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap) {
        try {
            // Null or recycled bitmaps are dropped without calling onLoadFailed.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // Without a context nothing is stored and no failure is reported.
            Context context = (Context) this.cache.contextRef.get();
            if (context == null) {
                return;
            }
            // A positive width (in dp) scales the bitmap before it is cached
            AdDataCache.putBitmap(this.cache, imageKey, imageWidth > 0 ? ImageUtils.scaleToWidth(bitmap, (int) ((imageWidth * context.getResources().getDisplayMetrics().density) + 0.5f)) : bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            this.cache.onLoadFailed();
        }
    }

    @Override
    public final void onImageLoadFailed() {
        this.cache.onLoadFailed();
    }
}
