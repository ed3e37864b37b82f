/*
 * Stand-in for the runtime's ad core (an ad service, not rebuilt): the loader that an adapter
 * gives for a slot. The core sets its load listener and its interaction callback, then calls init,
 * load and show; the loader reports through them.
 */
package io.dcloud.openapi.core.module;

import android.app.Activity;
import android.os.SystemClock;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class DCBaseAOLLoader extends DCBaseAOL {
    private AOLLoader.LoadListener loadListener;
    private AOLLoader.VAOLInteractionListener videoAdCallback;
    private DCBaseAOL subAd;
    private long loadStartTime;

    public DCBaseAOLLoader(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    public void setLoadListener(AOLLoader.LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setVideoAdCallback(AOLLoader.VAOLInteractionListener videoAdCallback) {
        this.videoAdCallback = videoAdCallback;
    }

    public AOLLoader.VAOLInteractionListener getVideoAdCallback() {
        return videoAdCallback;
    }

    public void startLoadTime() {
        loadStartTime = SystemClock.elapsedRealtime();
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public boolean isSlotSupportBidding() {
        return getSlot().isBidding();
    }

    public DCBaseAOL getSubAd() {
        return subAd;
    }

    public void setSubAd(DCBaseAOL subAd) {
        this.subAd = subAd;
    }

    protected void loadSuccess(List<DCBaseAOL> ads) {
        if (loadListener != null) {
            loadListener.onLoaded(ads);
        }
    }

    /** The loader itself is the one ad. */
    protected void loadSuccess() {
        loadSuccess(Collections.singletonList(this));
    }

    protected void loadFail(int code, String message) {
        if (loadListener != null) {
            loadListener.onFailed(code, message);
        }
    }

    public abstract void destroy();

    public abstract void init(String appId, String extra);

    public abstract boolean isValid();

    public abstract void load(Map<String, Object> options);

    /** Full-screen loaders show their ad; a feed loader's ads show through their entries instead. */
    public void show(Activity activity) {
        if (videoAdCallback != null) {
            videoAdCallback.onShowError(-5008, "ads of this loader show through their entries");
        }
    }
}
