package com.zenvero.advista.mob.data;

import android.content.Context;
import android.graphics.Bitmap;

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

    public final WeakReference<Context> contextRef;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private LoadListener loadListener;
    private int pending;
    private boolean failed;

    public AdDataCache(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void loadImage(String url, int width, String key) {
        pending++;
        CacheImageLoader.load(url, new AdDataCache$1(this, width, key));
    }

    static void putBitmap(AdDataCache cache, String key, Bitmap bitmap) {
        cache.bitmaps.put(key, bitmap);
        cache.pending--;
        if (cache.pending == 0 && !cache.failed && cache.loadListener != null) {
            cache.loadListener.onLoaded();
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
}
