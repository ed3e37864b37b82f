/*
 * A singleton whose synchronized init queues each caller's callback and starts TTAdSdk.init only
 * when no round is running; the SDK's callback takes the whole queue through finishInit and gives
 * every waiter the same outcome. Once the SDK reports success, later init calls answer at once and
 * never reach the SDK again. setPersonalAd and updatePrivacyConfig store their value for
 * buildConfig and push a rebuilt config only after a successful init.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.dcloud.openapi.core.DCloudAOLManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialises the network SDK once for all loaders. Loaders that ask while it initialises wait,
 * and each hears success or the SDK's failure; after a failure the next request tries again. The
 * personal-ad and privacy settings go with the init, and to the SDK at once when it already runs.
 */
public class CSJInit {
    private static final CSJInit instance = new CSJInit();

    private final List<TTAdSdk.InitCallback> waiting = new ArrayList<>();
    private boolean initializing;
    private boolean personalAd = true;
    private DCloudAOLManager.PrivacyConfig privacyConfig;
    private String appId;
    // "gm" initialises the SDK with mediation; "csj" without.
    private String type;

    public static CSJInit getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String appId, String type, TTAdSdk.InitCallback callback) {
        if (TTAdSdk.isInitSuccess()) {
            if (callback != null) {
                callback.success();
            }
            return;
        }
        // The callback is queued before the initializing check, so a caller that arrives mid-round
        // waits for that round's outcome.
        if (callback != null) {
            waiting.add(callback);
        }
        if (initializing) {
            return;
        }
        initializing = true;
        // appId and type come from the caller that starts the round; values passed by callers that
        // join it are ignored.
        this.appId = appId;
        this.type = type;
        TTAdSdk.init(context.getApplicationContext(), buildConfig(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // finishInit copies and empties the queue under the lock, and the callbacks then
                // run outside it, so a waiter that calls init again from fail starts a fresh round
                // instead of joining the list being walked.
                for (TTAdSdk.InitCallback waiter : finishInit()) {
                    waiter.success();
                }
            }

            @Override
            public void fail(int code, String message) {
                for (TTAdSdk.InitCallback waiter : finishInit()) {
                    waiter.fail(code, message);
                }
            }
        });
    }

    private synchronized List<TTAdSdk.InitCallback> finishInit() {
        initializing = false;
        List<TTAdSdk.InitCallback> waiters = new ArrayList<>(waiting);
        waiting.clear();
        return waiters;
    }

    private TTAdConfig buildConfig() {
        // Mediation is used only when type is exactly "gm"; any other value, null included,
        // initialises without it.
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .useMediation("gm".equals(type))
                .personalAd(personalAd);
        if (privacyConfig != null) {
            builder.privacy(privacyConfig.isCanUseLocation(), privacyConfig.isCanUsePhoneState());
        }
        return builder.build();
    }

    public synchronized void setPersonalAd(boolean personalAd) {
        this.personalAd = personalAd;
        updateSdkConfig();
    }

    public synchronized void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig config) {
        this.privacyConfig = config;
        updateSdkConfig();
    }

    private void updateSdkConfig() {
        if (TTAdSdk.isInitSuccess()) {
            TTAdSdk.updateAdConfig(buildConfig());
        }
    }
}
