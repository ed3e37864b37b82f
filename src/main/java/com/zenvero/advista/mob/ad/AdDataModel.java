/*
 * Loads the images an ad's proxy names into the cache it extends, and reads them back by key. load
 * first sets the listener, then reads the screen width in dp and asks the cache to load each
 * non-empty URL under its own key. When no URL was started, load calls the listener itself;
 * otherwise the cache reports through the listener set first.
 */
package com.zenvero.advista.mob.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenvero.advista.mob.data.AdDataCache;

/**
 * The loaded images of one ad: the creative and the video cover scaled to the screen width, and
 * the logo as it is.
 */
public class AdDataModel extends AdDataCache {
    private static final String KEY_IMAGE = "image";
    private static final String KEY_COVER = "cover";
    private static final String KEY_LOGO = "logo";

    private final AdDataProxy proxy;

    public AdDataModel(Context context, AdDataProxy proxy) {
        super(context);
        this.proxy = proxy;
    }

    /** Loads every image that the ad names; the listener hears at once when it names none. */
    public void load(LoadListener listener) {
        setLoadListener(listener);
        DisplayMetrics metrics = contextRef.get().getResources().getDisplayMetrics();
        // Pixels divided by density gives dp: 1080 px at density 3 gives 360.
        int screenWidth = (int) (metrics.widthPixels / metrics.density);
        boolean any = load(proxy.getImageUrl(), screenWidth, KEY_IMAGE);
        // |= evaluates the right side every time, so the cover and logo still load after the
        // image; || would skip them.
        any |= load(proxy.getCoverUrl(), screenWidth, KEY_COVER);
        any |= load(proxy.getLogoUrl(), 0, KEY_LOGO);
        if (!any) {
            listener.onLoaded();
        }
    }

    private boolean load(String url, int width, String key) {
        // A null or empty URL starts no load, so that key stays unset.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        loadImage(url, width, key);
        return true;
    }

    public Bitmap getImageBitmap() {
        return getBitmap(KEY_IMAGE);
    }

    public Bitmap getAdBitmap() {
        return getImageBitmap();
    }

    public Bitmap getVideoCoverBitmap() {
        return getBitmap(KEY_COVER);
    }

    public Bitmap getLogoBitmap() {
        return getBitmap(KEY_LOGO);
    }
}
