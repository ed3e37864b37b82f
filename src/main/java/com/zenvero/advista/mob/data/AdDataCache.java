/*
 * Collects the bitmaps of one ad under keys the caller chooses. Each loadImage raises a pending
 * count and hands the URL to CacheImageLoader with an ImageStoreListener, whose callbacks arrive
 * on the main thread and either store a bitmap (scaled from dp to px when a width is given) or
 * report a failure. The listener hears onLoaded when a store brings the count back to zero with no
 * failure seen, and hears onLoadFailed at most once. Set the listener before calling loadImage,
 * because callbacks that arrive before it is set are not replayed.
 */
package com.zenvero.advista.mob.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvero.advista.util.ImageUtils;
import com.zenvero.advista.util.image.CacheImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The images of an ad, loaded and scaled to a width (dp) under their keys. Its listener hears once
 * all have loaded, or that one failed.
 */
public class AdDataCache {
    public interface LoadListener {
        void onLoaded();

        void onLoadFailed();
    }

    /**
     * Held weakly so that pending loads don't keep the context alive; ImageStoreListener reads it
     * for the screen density.
     */
    public final WeakReference<Context> contextRef;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private LoadListener loadListener;
    /**
     * Counts loads started and not yet stored; putBitmap is the only place that lowers it.
     */
    private int pending;
    /**
     * Once set, it stays set, so onLoaded never fires after a failure and onLoadFailed fires only
     * on the first one.
     */
    private boolean failed;

    public AdDataCache(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void loadImage(String url, int width, String key) {
        pending++;
        CacheImageLoader.load(url, new ImageStoreListener(this, width, key));
    }

    void putBitmap(String key, Bitmap bitmap) {
        // A repeated key overwrites the earlier bitmap but still lowers the count for its own
        // load.
        bitmaps.put(key, bitmap);
        pending--;
        if (pending == 0 && !failed && loadListener != null) {
            loadListener.onLoaded();
        }
    }

    void onLoadFailed() {
        if (!failed) {
            failed = true;
            if (loadListener != null) {
                loadListener.onLoadFailed();
            }
        }
    }

    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    /**
     * Handles one image load and stores the result in the cache under imageKey.
     */
    static class ImageStoreListener implements CacheImageLoader.ImageLoadListener {
        public final AdDataCache cache;
        public final int imageWidth;
        public final String imageKey;

        public ImageStoreListener(AdDataCache cache, int imageWidth, String imageKey) {
            this.cache = cache;
            this.imageWidth = imageWidth;
            this.imageKey = imageKey;
        }

        @Override
        public final void onImageLoaded(Bitmap bitmap) {
            // The px width is the dp width times the density, rounded to the nearest integer: 101
            // dp at density 1.5 gives (int) (151.5 + 0.5) = 152.
            try {
                // Null or recycled bitmaps are dropped without calling onLoadFailed.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // Without a context nothing is stored and no failure is reported.
                Context context = this.cache.contextRef.get();
                if (context == null) {
                    return;
                }
                // A positive width (in dp) scales the bitmap before it is cached
                this.cache.putBitmap(imageKey, imageWidth > 0 ? ImageUtils.scaleToWidth(bitmap, (int) ((imageWidth * context.getResources().getDisplayMetrics().density) + 0.5f)) : bitmap);
            } catch (Exception e) {
                // Any exception while scaling or storing is reported as a failure of the whole ad.
                e.printStackTrace();
                this.cache.onLoadFailed();
            }
        }

        @Override
        public final void onImageLoadFailed() {
            this.cache.onLoadFailed();
        }
    }
}
