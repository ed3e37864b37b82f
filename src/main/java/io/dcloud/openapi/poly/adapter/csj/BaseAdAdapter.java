/*
 * Connects the ad platform SDK to the host's adapter interface. Device support, init,
 * personalization and privacy settings are forwarded to the shared CSJInit singleton, and getAd
 * builds one loader per ad request. The loader class is chosen from the slot's numeric type, after
 * BidHelper is prepared with the application context, because the loaders later read bid results
 * through it. Types with no case return null, and so does type 11 when its loader cannot be built.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.adapter.IAdAdapter;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.poly.adapter.csj.bd.BidHelper;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public abstract class BaseAdAdapter implements IAdAdapter {
    @Override
    public boolean isSupport() {
        // The match ignores case, so "X86" is rejected too, while "x86_64" and ARM ABIs report
        // support.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
//            不支持x86模拟器
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void init(Context context, JSONObject jsonObject) {
        // optString yields an empty string when "appid" is absent. This init passes no callback;
        // each loader repeats init with its own type and callback before it loads.
        String appId = jsonObject.optString("appid");
        CSJInit.getInstance().init(context, appId, "gm", null);
    }

    @Override
    public String getSDKVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void setPersonalAd(boolean isPersonalAd) {
        CSJInit.getInstance().setPersonalAd(isPersonalAd);
    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig config) {
        CSJInit.getInstance().updatePrivacyConfig(config);
    }

    @Override
    public DCBaseAOLLoader getAd(Activity context, DCloudAOLSlot adSlot) {
        // Runs on every request, before any loader object exists.
        BidHelper.init(context.getApplicationContext());
        switch (adSlot.getType()) {
            case 1:
                return new CSJSplashAOL2(adSlot, context);
            case 4:
            case 5:
                return new CSJFlowAOLLoader(adSlot, context);
            case 7:
            case 15:
                return new CSJFullScreenVideoAOL(adSlot, context);
            case 9:
                return new CSJRewardAOL(adSlot, context);
            case 10:
                return new CSJDrawAOLLoader(adSlot, context);
            case 11:
                try {
                    // Resolved by name through reflection, so this class holds no compile-time
                    // reference to that loader. The loader needs a public constructor taking
                    // (DCloudAOLSlot, Activity).
                    Class<?> loaderClass = Class.forName("io.dcloud.openapi.poly.adapter.csj.DCDramaPageLoader");
                    Constructor<?> constructor = loaderClass.getConstructor(DCloudAOLSlot.class, Activity.class);
                    return (DCBaseAOLLoader) constructor.newInstance(adSlot, context);
                } catch (Exception e) {
//                    反射创建失败时返回 null
                }
                break;

        }
        return null;
    }

}
