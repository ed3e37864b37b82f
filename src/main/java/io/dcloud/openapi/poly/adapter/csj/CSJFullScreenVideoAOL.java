/*
 * Loads and shows one full-screen video ad for a slot. load waits for CSJInit to initialize the
 * SDK, then requests a single ad. onFullScreenVideoAdLoad keeps it in fullScreenVideoAd, registers
 * this object for its playback events, and calls loadSuccess. The SDK's show, click, skip,
 * completion and close events then come back through the interaction methods, which forward each
 * one to the video callback when one is set. isValid and show both depend on the stored ad, so
 * they report an invalid ad or a show error until a load has succeeded.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;
import io.dcloud.openapi.poly.adapter.csj.bd.BidHelper;
import io.dcloud.openapi.poly.adapter.csj.bd.BidResult;

import java.util.Map;

/**
 * 全屏视频，透传横竖屏
 */
class CSJFullScreenVideoAOL extends DCBaseAOLLoader implements TTAdNative.FullScreenVideoAdListener
        , TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * Null until a successful load; it is assigned only in onFullScreenVideoAdLoad.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Set by init and read by load when calling CSJInit, so init has to come first.
     */
    public String appId;

    public CSJFullScreenVideoAOL(DCloudAOLSlot adSlot, Activity context) {
        super(adSlot, context);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void init(String appId, String extra) {
        this.appId = appId;
    }


    @Override
    public boolean isValid() {
        if (fullScreenVideoAd != null) {
            if ("csj".equals(getType())) {
                // For "csj" the ad counts as valid only up to one second before it expires. For
                // example, an ad expiring at 50000 ms reads valid at 48999 and invalid from 49000.
                // Other types stay valid while an ad is held.
                return fullScreenVideoAd.getExpirationTimestamp() - 1000 > System.currentTimeMillis();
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
                AdSlot.Builder adBuilder = new AdSlot.Builder()
                        .setAdCount(1)
                        .setCodeId(getSlotId())
                        .setOrientation(getSlot().getOrientation() == 1 ? 1 : 2)
                        .setExpressViewAcceptedSize(500, 500);

                // Carries the caller's "dc_adn" option, or null without options, plus the flags
                // for bid notification and detailed error reporting.
                adBuilder.setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("dc_adn", options == null ? null : options.get("dc_adn")).setExtraObject("show_adn_load_error_detail", true).setBidNotify(true).build());
                AdSlot adSlot = adBuilder
                        .setSupportDeepLink(true)
                        .build();
                // Timing starts only once init has succeeded, just before the request.
                startLoadTime();
                adNative.loadFullScreenVideoAd(adSlot, CSJFullScreenVideoAOL.this);
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        if (ttFullScreenVideoAd != null) {
            // The bidding price is recorded before loadSuccess, so it is already set when the load
            // is reported. An eCPM of 0 or less, or no bid result, leaves it unset.
            if (isSlotSupportBidding()) {
                BidResult bidResult = BidHelper.getBidResult(ttFullScreenVideoAd, getSlotId());
                if (bidResult != null && bidResult.ecpm > 0) {
                    this.setBiddingECPM((int) bidResult.ecpm);
                }
            }
            this.fullScreenVideoAd = ttFullScreenVideoAd;
            // The interaction listener is attached before loadSuccess, so show and playback events
            // are routed back here from the first show.
            this.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(CSJFullScreenVideoAOL.this);
            loadSuccess();
        } else {
            // A null ad fails with -20001 and leaves fullScreenVideoAd unchanged.
            loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
        }
    }

    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

    }

    @Override
    public final void onAdClose() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onAdShow() {
        // When the ad's media extra info carries a "dc_video_adn" entry, it is recorded as the sub
        // ad before onShow is forwarded.
        if (fullScreenVideoAd.getMediaExtraInfo() != null && fullScreenVideoAd.getMediaExtraInfo().containsKey("dc_video_adn")) {
            setSubAd(((DCBaseAOL) fullScreenVideoAd.getMediaExtraInfo().get("dc_video_adn")));
        }
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onShow();
        }
    }

    @Override
    public final void onAdVideoBarClick() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onClick();
        }
    }

    @Override
    public final void onSkippedVideo() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onSkip();
        }
    }


    @Override
    public final void onVideoComplete() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void show(Activity activity) {
        // Only a loaded ad is required here; the expiry check in isValid is not applied.
        if (fullScreenVideoAd != null) {
            // The show call is posted to the main thread, so it runs after this method returns.
            MainHandlerUtil.getMainHandler().post(() -> fullScreenVideoAd.showFullScreenVideoAd(activity));
        } else {
            if (getVideoAdCallback() != null) {
                // With no loaded ad, the failure goes to the video callback as -5008 instead of
                // being thrown.
                this.getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }

    }
}
