/* Stand-in for the ad network's SDK (an ad service, not rebuilt): a loaded rewarded video ad; it shows when asked, and the user's acts reach its listener. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd extends TTClientBidding {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onRewardVerify(boolean isRewardValid, int rewardType, String rewardName, int errorCode, String errorMsg);
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        super(adSlot);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Only calls onAdShow here; the real SDK plays the video on the activity.
     */
    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
    }
}
