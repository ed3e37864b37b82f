/*
 * Loads a splash ad through the network SDK once CSJInit reports it ready, and reports the outcome
 * through loadSuccess or loadFail. show checks the activity and isValid on the calling thread,
 * then, on the main thread, adds a full-size FrameLayout over the activity's content and has the
 * ad draw into it. The ad's show, click, skip and time-over events go to the video callback when
 * one is set.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.AdSizeUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;
import io.dcloud.openapi.poly.adapter.csj.bd.BidHelper;
import io.dcloud.openapi.poly.adapter.csj.bd.BidResult;

import java.util.Map;

/**
 * Splash loader (slot type 1). The splash shows over the activity's content and leaves it when
 * skipped or when its time is over.
 */
class CSJSplashAOL2 extends DCBaseAOLLoader implements TTAdNative.SplashAdListener,
        TTSplashAd.SplashInteractionListener {

    public TTSplashAd splashAd;
    public String appId;
    /**
     * Set only inside the runnable that show posts and cleared by closeSplash; while it is null,
     * nothing from this loader is on screen.
     */
    private ViewGroup splashContainer;

    public CSJSplashAOL2(DCloudAOLSlot adSlot, Activity context) {
        super(adSlot, context);
    }

    @Override
    public void destroy() {
        // Only the ad reference is dropped, so a later show reports the invalid-ad error; a
        // container already on screen stays.
        splashAd = null;
    }

    @Override
    public void init(String appId, String extra) {
        // Kept for load, which passes it to CSJInit; CSJInit ignores it while a round is running
        // or after the SDK is ready.
        this.appId = appId;
    }

    @Override
    public boolean isValid() {
        if (splashAd != null) {
            if ("csj".equals(getType())) {
                // Only the "csj" type has an expiry check, against the wall clock; for other types
                // a loaded ad stays valid until destroy.
                return splashAd.getExpirationTimestamp() > System.currentTimeMillis();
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
                // A failed SDK init becomes this load's failure, with the SDK's code and message.
                loadFail(code, message);
            }

            @Override
            public void success() {
                TTAdManager adManager = TTAdSdk.getAdManager();
                // The express size is in dp and fills the screen width when the slot has none; the
                // image size stays in px.
                int width = (int) AdSizeUtil.convertSize(getSlot().getWidth(), getActivity(), true, true);
                int height = (int) AdSizeUtil.convertSize(getSlot().getHeight(), getActivity(), true, false);
                AdSlot.Builder adBuilder = new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(getSlot().getWidth(), getSlot().getHeight())
                        .setExpressViewAcceptedSize(width, height);
                // Passes the caller's "dc_adn" option (null when options or that entry is missing)
                // and turns on the show_adn_load_error_detail extra and bid notify.
                adBuilder.setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("dc_adn", options == null ? null : options.get("dc_adn")).setExtraObject("show_adn_load_error_detail", true).setBidNotify(true).build());
                AdSlot adSlot = adBuilder.build();
                startLoadTime();
                adManager.createAdNative(getActivity()).loadSplashAd(adSlot, CSJSplashAOL2.this);
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (ttSplashAd == null) {
            // A successful callback without an ad is treated as a failed load.
            loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        if (isSlotSupportBidding()) {
            BidResult bidResult = BidHelper.getBidResult(ttSplashAd, getSlotId());
            // The bid price is applied only for bidding slots and only when positive, so a zero or
            // missing result leaves the loader's ECPM unchanged.
            if (bidResult != null && bidResult.ecpm > 0) {
                this.setBiddingECPM((int) bidResult.ecpm);
            }
        }
        this.splashAd = ttSplashAd;
        // The interaction listener is attached before loadSuccess, so the ad's events reach this
        // loader even if showing follows right away.
        this.splashAd.setSplashInteractionListener(CSJSplashAOL2.this);
        loadSuccess();
    }

    @Override
    public void onAdShow() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onAdClicked() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onAdSkip() {
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onSkip();
        }
        // A skip reports onSkip and then, through closeSplash, onClose; time-over reports only
        // onClose.
        closeSplash();
    }

    @Override
    public void onAdTimeOver() {
        closeSplash();
    }

    private void closeSplash() {
        // The container is removed from the parent that addContentView gave it; clearing the field
        // makes a repeated close skip the removal, though onClose is still sent each time.
        if (splashContainer != null && splashContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
        }
        splashContainer = null;
        if (getVideoAdCallback() != null) {
            this.getVideoAdCallback().onClose();
        }
    }

    @Override
    public void show(Activity activity) {
        // A null activity is reported as -5014, a missing or expired ad as -5008.
        if (activity == null) {
            if (getVideoAdCallback() != null) {
                this.getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
            return;
        }
        if (!isValid()) {
            if (getVideoAdCallback() != null) {
                this.getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
            return;
        }
        // The view work is posted to the main thread, and splashAd is read when the runnable runs,
        // not when show is called.
        MainHandlerUtil.getMainHandler().post(() -> {
            splashContainer = new FrameLayout(activity);
            activity.addContentView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashAd.showSplashView(splashContainer);
        });
    }
}
