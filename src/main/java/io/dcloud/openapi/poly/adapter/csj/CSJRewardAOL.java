/*
 * Loads and shows one rewarded video ad for a slot. load waits for CSJInit to initialize the SDK,
 * then builds an AdSlot from the slot's orientation and, when present, its extra data and user id.
 * onRewardVideoAdLoad stores the ad, registers this object for playback events, and calls
 * loadSuccess. Show, click, skip, completion, error and close events are forwarded to the video
 * callback when one is set. The reward itself is reported only through onRewardArrived, and only
 * to a callback that implements RewVAOLInteractionListener. destroy drops the stored ad, after
 * which isValid is false and show reports -5008.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.poly.adapter.csj.bd.BidHelper;
import io.dcloud.openapi.poly.adapter.csj.bd.BidResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CSJRewardAOL extends DCBaseAOLLoader implements TTAdNative.RewardVideoAdListener
        , TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * Null until onRewardVideoAdLoad runs and again after destroy; isValid and show depend on it.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Assigned by init and read by load, so init must be called before load.
     */
    public String appId;

    public CSJRewardAOL(DCloudAOLSlot adSlot, Activity context) {
        super(adSlot, context);
    }

    @Override
    public void destroy() {
        // Dropping the reference makes isValid return false. A later show then reports -5008
        // instead of playing.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public void init(String appId, String extra) {
        this.appId = appId;
    }


    @Override
    public boolean isValid() {
        if (rewardVideoAd != null) {
            if ("csj".equals(getType())) {
                // Unlike the full-screen loader there is no one-second margin: the ad is valid up
                // to the exact expiry time. Other types stay valid while an ad is held.
                return rewardVideoAd.getExpirationTimestamp() > System.currentTimeMillis();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void load(Map<String, Object> options) {
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String message) {
                loadFail(code, message);
            }

            @Override
            public void success() {
                TTAdManager adManager = TTAdSdk.getAdManager();
                TTAdNative adNative = adManager.createAdNative(getActivity());
                // The mediation builder is kept unbuilt here so the slot's extra data can still be
                // added below.
                MediationAdSlot.Builder mediationAdSlotBuilder = new MediationAdSlot.Builder().setExtraObject("dc_adn", options == null ? null : options.get("dc_adn")).setExtraObject("show_adn_load_error_detail", true).setBidNotify(true);
                AdSlot.Builder adBuilder = new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setUserID("")
                        .setImageAcceptedSize(1080, 1920)
                        .setExpressViewAcceptedSize(720, 1280)
                        .setOrientation(getSlot().getOrientation() == 1 ? 1 : 2);
                // A non-empty slot extra is sent twice: as the ad's media extra and as the
                // "gromoreExtra" mediation object.
                if (!TextUtils.isEmpty(getSlot().getExtra())) {
                    adBuilder.setMediaExtra(getSlot().getExtra());
                    mediationAdSlotBuilder.setExtraObject("gromoreExtra", getSlot().getExtra());
                }
                // Built only after the extra object is added; building earlier would leave
                // "gromoreExtra" out of the slot.
                adBuilder.setMediationAdSlot(
                        mediationAdSlotBuilder
                                .build()
                );
                if (!TextUtils.isEmpty(getSlot().getUserId())) {
                    adBuilder.setUserID(getSlot().getUserId());
                }
                AdSlot adSlot = adBuilder.build();
                // The load timer starts after init succeeds, immediately before the request.
                startLoadTime();
                adNative.loadRewardVideoAd(adSlot, CSJRewardAOL.this);
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // The eCPM is recorded before loadSuccess. A null bid result or a value of 0 or less
        // leaves it unset.
        if (isSlotSupportBidding()) {
            BidResult bidResult = BidHelper.getBidResult(ttRewardVideoAd, getSlotId());
            if (bidResult != null && bidResult.ecpm > 0) {
                this.setBiddingECPM((int) bidResult.ecpm);
            }
        }
        this.rewardVideoAd = ttRewardVideoAd;
        // The listener is attached before loadSuccess, so every later playback event reaches this
        // object.
        this.rewardVideoAd.setRewardAdInteractionListener(CSJRewardAOL.this);
        loadSuccess();
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

    }


    @Override
    public void onAdClose() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onAdShow() {
        // A "dc_video_adn" entry in the ad's media extra info becomes the sub ad before onShow is
        // forwarded.
        if (rewardVideoAd.getMediaExtraInfo() != null && rewardVideoAd.getMediaExtraInfo().containsKey("dc_video_adn")) {
            setSubAd(((DCBaseAOL) rewardVideoAd.getMediaExtraInfo().get("dc_video_adn")));
        }
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onShow();
        }

    }

    @Override
    public void onAdVideoBarClick() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onClick();
        }

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle) {
        // Only a callback of this listener type receives the reward; rewardType and the bundle are
        // not forwarded.
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener) {
            JSONObject extraInfo = new JSONObject();
            try {
                // The reward payload holds the fixed provider value "china" and the SDK's validity
                // flag. For example, an invalid reward yields
                // {"provider":"china","isValid":false}.
                extraInfo.put("provider", "china");
                extraInfo.put("isValid", isRewardValid);
            } catch (JSONException ignored) {
            }
            ((AOLLoader.RewVAOLInteractionListener) getVideoAdCallback()).onReward(extraInfo);
        }
    }

    @Override
    public void onRewardVerify(boolean isRewardValid, int rewardType, String rewardName, int errorCode, String invokeUrl) {

    }

    @Override
    public void onSkippedVideo() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void onVideoComplete() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onVideoError() {
        if (getVideoAdCallback() != null) {
            // A playback error reaches the callback as show error -5100.
            this.getVideoAdCallback().onShowError(-5100, AOLErrorUtil.getErrorMsg(-5100));
        }
    }

    @Override
    public void show(Activity activity) {
        // The activity is checked first, so a null activity reports -5014 even when no ad is
        // loaded.
        if (activity != null) {
            // isValid covers a missing, destroyed or expired ad, and each of these reports -5008.
            if (isValid()) {
                // Unlike the full-screen loader, the show call runs directly on the calling
                // thread.
                this.rewardVideoAd.showRewardVideoAd(activity);
            } else {
                if (getVideoAdCallback() != null) {
                    this.getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        } else {
            if (getVideoAdCallback() != null) {
                this.getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        }
    }
}
