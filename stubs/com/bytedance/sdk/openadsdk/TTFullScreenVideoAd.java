/* Stand-in for the ad network's SDK (an ad service, not rebuilt): a loaded full-screen video ad; it shows when asked, and the user's acts reach its listener. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd extends TTClientBidding {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot adSlot) {
        super(adSlot);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Only calls onAdShow here; the real SDK plays the video on the activity.
     */
    public void showFullScreenVideoAd(Activity activity) {
        listener.onAdShow();
    }
}
