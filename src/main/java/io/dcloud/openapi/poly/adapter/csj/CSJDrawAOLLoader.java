/*
 * Loads draw-format feed ads for one slot. load first waits for CSJInit to finish SDK
 * initialization for the slot's type. It then builds an AdSlot sized from the slot and requests
 * express draw ads when the type is "csj", or plain draw-feed ads otherwise. The SDK answers
 * through one of two listener methods on this object. Each method wraps every returned ad in a
 * CSJDrawAOLEntry and passes the list to loadSuccess, or reports loadFail on an error or an empty
 * result.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.AdSizeUtil;
import io.dcloud.openapi.poly.adapter.csj.bd.BidHelper;
import io.dcloud.openapi.poly.adapter.csj.bd.BidResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CSJDrawAOLLoader extends DCBaseAOLLoader implements TTAdNative.NativeExpressAdListener,
        TTAdNative.DrawFeedAdListener {

    /**
     * Set by init and handed to CSJInit in load, so init has to run before load.
     */
    public String appId;

    public CSJDrawAOLLoader(DCloudAOLSlot adSlot, Activity context) {
        super(adSlot, context);
    }


    @Override
    public final void destroy() {

    }

    @Override
    public final void init(String appId, String extra) {
        this.appId = appId;
    }

    @Override
    public final boolean isValid() {
        // The loader keeps no ad of its own; loaded ads live in the entries given to loadSuccess,
        // so the loader itself always reports invalid.
        return false;
    }

    @Override
    public final void load(Map<String, Object> options) {
        startLoadTime();
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String message) {
                loadFail(code, message);
            }

            @Override
            public void success() {
                // Both dimensions come from the slot, converted by AdSizeUtil and truncated to int
                // for the express view size.
                int width = (int) AdSizeUtil.convertSize(getSlot().getWidth(), getActivity(), true, false);
                int height = (int) AdSizeUtil.convertSize(getSlot().getHeight(), getActivity(), true, false);

                TTAdManager adManager = TTAdSdk.getAdManager();
                AdSlot.Builder adBuilder = new AdSlot.Builder()
                        .setAdCount(getSlot().getCount())
                        .setCodeId(getSlotId())
                        .setExpressViewAcceptedSize(width, height)
                        ;
                // Forwards the caller's "dc_adn" option, or null when options is null, and asks
                // through mediation extras for bid notification and detailed load-error reporting.
                adBuilder.setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("dc_adn", options == null ? null : options.get("dc_adn")).setExtraObject("show_adn_load_error_detail", true).setBidNotify(true).build());
                AdSlot adSlot = adBuilder.build();
                // startLoadTime also runs at the top of load; this second call comes after SDK
                // init succeeds, just before the request.
                startLoadTime();
                // Both branches pass this object as the listener, so results arrive in
                // onNativeExpressAdLoad for "csj" and in onDrawFeedAdLoad for any other type.
                if ("csj".equals(getType())) {
                    adManager.createAdNative(getActivity()).loadExpressDrawFeedAd(adSlot, CSJDrawAOLLoader.this);
                } else {
                    adManager.createAdNative(getActivity()).loadDrawFeedAd(adSlot, CSJDrawAOLLoader.this);
                }
            }
        });
    }

    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
        // A null or empty list is reported as a load failure with code -20001, so loadSuccess only
        // ever receives a non-empty list.
        if (list == null || list.size() == 0) {
            loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
            return;
        }


        ArrayList<DCBaseAOL> adList = new ArrayList<>();
        for (TTDrawFeedAd drawFeedAd : list) {
            CSJDrawAOLEntry adEntry = new CSJDrawAOLEntry(getSlot(), getActivity());
            adEntry.setAdEntry(drawFeedAd);
            // Only draw-feed ads get a bidding eCPM. A missing bid result or an eCPM of 0 or less
            // leaves the entry without one.
            if (isSlotSupportBidding()) {
                BidResult bidResult = BidHelper.getBidResult(drawFeedAd, getSlotId());
                if (bidResult != null && bidResult.ecpm > 0) {
                    adEntry.setBiddingECPM((int) bidResult.ecpm);
                }
            }
            adList.add(adEntry);
        }
        loadSuccess(adList);
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list == null || list.size() == 0) {
            loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
            return;
        }


        ArrayList<DCBaseAOL> adList = new ArrayList<>();
        for (TTNativeExpressAd nativeExpressAd : list) {
            // The variable is declared as CSJFeedAOLEntry, which CSJDrawAOLEntry extends. Express
            // results skip the bidding lookup done for draw-feed ads.
            CSJFeedAOLEntry adEntry = new CSJDrawAOLEntry(getSlot(), getActivity());
            adEntry.setAdEntry(nativeExpressAd);
            adList.add(adEntry);
        }
        loadSuccess(adList);
    }
}
