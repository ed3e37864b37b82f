/* Stand-in for the runtime's ad SDK (an ad service, not rebuilt): what its full-screen video ads share (see StandInAd). */
package io.dcloud.ads.core.v2;

import android.app.Activity;
import android.text.TextUtils;

import io.dcloud.ads.core.entry.DCloudAdSlot;

public abstract class StandInVideoAd<L extends StandInVideoAd.VideoAdListener> extends StandInAd<L> {
    public interface VideoAdListener {
        void onClick();
        void onClose();
        void onShow();
        void onVideoPlayEnd();
        void onSkip();
        void onShowError(int code, String message);
    }

    public DCloudAdSlot slot;
    public Activity shownOn;

    protected boolean load(DCloudAdSlot slot, LoadErrorListener loadListener) {
        this.slot = slot;
        return load(slot.getAdpid(), TextUtils.isEmpty(slot.getAdpid()) ? "adpid is empty" : null, loadListener);
    }

    /** A loaded ad shows once; showing again needs a new load. */
    public void show(Activity activity) {
        if (!loaded) {
            listener.onShowError(ERROR_NOT_LOADED, "ad not loaded");
            return;
        }
        loaded = false;
        shownOn = activity;
        listener.onShow();
    }
}
