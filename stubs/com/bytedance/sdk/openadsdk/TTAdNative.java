/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt): ad requests. A request with a
 * code id loads at once the count of ads that it asks for, else reports the missing id. What the
 * network bids for a code id, and how long a video ad stays valid, are the network's answers,
 * which the host's part may set.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class TTAdNative {
    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener extends CommonListener {
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener extends CommonListener {
        void onSplashAdLoad(TTSplashAd ad);
    }

    public static final int ERROR_NO_CODE_ID = 40006;

    /** The network's bid (ecpm) for a code id; a code id without one gets no price. */
    public static final Map<String, Double> BIDS = new HashMap<>();

    /** How long a loaded ad stays valid. */
    public static long adValidityMillis = 30 * 60 * 1000L;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private boolean accepts(AdSlot slot, CommonListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(ERROR_NO_CODE_ID, "code id missing");
            return false;
        }
        return true;
    }

    private static <T> List<T> ads(AdSlot slot, Function<AdSlot, T> create) {
        List<T> ads = new ArrayList<>();
        // Always yields exactly the count asked for, at least one, while the network may fill
        // fewer.
        for (int i = 0; i < Math.max(slot.getAdCount(), 1); i++) {
            ads.add(create.apply(slot));
        }
        return ads;
    }

    /**
     * Listeners are called on the caller's thread before the load returns, while the SDK loads
     * over the network and calls back later.
     */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (accepts(slot, listener)) listener.onFeedAdLoad(ads(slot, TTFeedAd::new));
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        if (accepts(slot, listener)) listener.onDrawFeedAdLoad(ads(slot, TTDrawFeedAd::new));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (accepts(slot, listener)) listener.onNativeExpressAdLoad(ads(slot, TTNativeExpressAd::new));
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (accepts(slot, listener)) {
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            // Sent at once here; the SDK sends it only after the video has downloaded.
            listener.onRewardVideoCached(ad);
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (accepts(slot, listener)) {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        }
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        if (accepts(slot, listener)) listener.onSplashAdLoad(new TTSplashAd(slot, context));
    }
}
