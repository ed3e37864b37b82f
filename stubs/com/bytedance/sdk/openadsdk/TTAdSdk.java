/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt): it initialises once an app id is
 * given, and keeps the config that it was last given.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private static TTAdConfig config;
    private static boolean initSuccess;
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        if (context == null || TextUtils.isEmpty(adConfig.getAppId())) {
            callback.fail(4000, "app id missing");
            return;
        }
        config = adConfig;
        initSuccess = true;
        callback.success();
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
