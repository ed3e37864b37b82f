/* Stand-in for the runtime's ad core (an ad service, not rebuilt): what it asks of an ad-network adapter that it loads. */
package io.dcloud.openapi.core.adapter;

import android.app.Activity;
import android.content.Context;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;

import org.json.JSONObject;

public interface IAdAdapter {
    boolean isSupport();

    void init(Context context, JSONObject config);

    String getSDKVersion();

    void setPersonalAd(boolean isPersonalAd);

    void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig config);

    DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot);
}
