/*
 * Loads feed ads for one slot. load waits for CSJInit to initialize the SDK for the slot's type,
 * then builds an AdSlot from the slot's width and count. For "csj" it requests express ads only,
 * and for any other type it requests plain feed ads. Each result arrives in one of two listener
 * methods on this object. That method wraps every ad in a CSJFeedAOLEntry, copies the slot's
 * express flag onto it, and passes the list to loadSuccess, or reports loadFail on an error or an
 * empty list.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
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

class CSJFlowAOLLoader extends DCBaseAOLLoader implements TTAdNative.NativeExpressAdListener, TTAdNative.FeedAdListener {

    /**
     * Stored by init and passed to CSJInit in load, so init must come first.
     */
    public String appId;

    public CSJFlowAOLLoader(DCloudAOLSlot adSlot, Activity context) {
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
        // The loader holds no ad itself; validity belongs to the entries handed to loadSuccess.
        return false;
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
                // Only the width is converted. The express height is passed as 0, and the image
                // size is fixed at 640 by 320.
                int width = (int) AdSizeUtil.convertSize(getSlot().getWidth(), getActivity(), true, true);
                AdSlot.Builder adBuilder = new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(getSlot().getCount())
                        .setExpressViewAcceptedSize(width,0)
                        ;
                // Passes the "dc_adn" option, or null when options is null, and turns on bid
                // notification and detailed load-error reporting.
                adBuilder.setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("dc_adn", options == null ? null : options.get("dc_adn")).setExtraObject("show_adn_load_error_detail", true).setBidNotify(true).build());
                AdSlot adSlot=adBuilder.build();
                // The load timer starts only after init succeeds and the slot is built, right
                // before the request.
                startLoadTime();
                if ("csj".equals(getType())) {
                // A "csj" slot that is not express fails with 200002 and sends no SDK request. Any
                // other type always goes through loadFeedAd.
                if (isExpressAd()) {
                        adNative.loadNativeExpressAd(adSlot, CSJFlowAOLLoader.this);
                }else {
                    loadFail(200002,AOLErrorUtil.getErrorMsg(200002));
                }
                }else {
                    adNative.loadFeedAd(adSlot, CSJFlowAOLLoader.this);
                }

            }
        });
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        if (list!=null&&list.size()>0) {
            ArrayList<DCBaseAOL> adList=new ArrayList<>();
            for (TTFeedAd ttFeedAd : list) {
                CSJFeedAOLEntry adEntry = new CSJFeedAOLEntry(getSlot(), getActivity());
                adEntry.setAdEntry(ttFeedAd);
                // The express flag is copied even for plain feed ads, so each entry carries the
                // slot's setting whichever path loaded it.
                adEntry.setExpressAd(isExpressAd());
                // A null bid result or an eCPM of 0 or less leaves the entry without a bidding
                // price.
                if (isSlotSupportBidding()) {
                    BidResult bidResult = BidHelper.getBidResult(ttFeedAd, getSlotId());
                    if (bidResult!=null&&bidResult.ecpm>0) {
                        adEntry.setBiddingECPM((int) bidResult.ecpm);
                    }
                }
                adList.add(adEntry);
            }
            loadSuccess(adList);
        }else {
            // A null or empty list fails with -20001, so loadSuccess never gets an empty list.
            loadFail(-20001,AOLErrorUtil.getErrorMsg(200000));
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list!=null&&list.size()>0) {
            ArrayList<DCBaseAOL> adList=new ArrayList<>();
            for (TTNativeExpressAd expressAd : list) {
                CSJFeedAOLEntry adEntry = new CSJFeedAOLEntry(getSlot(), getActivity());
                adEntry.setAdEntry(expressAd);
                // Express results get the same express flag but no bidding lookup.
                adEntry.setExpressAd(isExpressAd());
                adList.add(adEntry);
            }
            loadSuccess(adList);
        }else {
            loadFail(-20001,AOLErrorUtil.getErrorMsg(200000));
        }
    }
}
