/*
 * One shared single-thread executor runs loads one at a time, in call order. Each load checks the
 * LruCache, then opens and decodes the URL. The result, or null on any error or undecodable data,
 * is posted to a Handler on the main looper, which calls onImageLoaded or onImageLoadFailed.
 */
package com.zenvero.advista.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread from any URL that java.net.URL opens (file: included), and
 * keeps the decoded images, so that a URL is read once. Results arrive on the main thread.
 */
public class CacheImageLoader {
    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Without a sizeOf override the LruCache counts entries, so it holds at most 32 bitmaps
     * whatever their size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);

    public static void load(String url, ImageLoadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = CACHE.get(url);
            if (bitmap == null) {
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
                // Only successes enter the cache, so a URL that failed is read again on the next
                // load.
                if (bitmap != null) {
                    CACHE.put(url, bitmap);
                }
            }
            Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    listener.onImageLoaded(result);
                } else {
                    listener.onImageLoadFailed();
                }
            });
        });
    }
}
