/* Stand-in for the runtime's ad SDK (an ad service, not rebuilt): it records its initialisation, which every ad needs before it loads. */
package io.dcloud.ads.core;

import android.content.Context;

public class DCloudAdManager {
    private static InitConfig initConfig;

    public static boolean isInit() {
        return initConfig != null;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static void init(Context context, InitConfig config) {
        if (context != null) {
            initConfig = config;
        }
    }

    public static class InitConfig {
        private String appId = "";
        private String adId = "";

        public InitConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public InitConfig setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public String getAdId() {
            return adId;
        }
    }
}
