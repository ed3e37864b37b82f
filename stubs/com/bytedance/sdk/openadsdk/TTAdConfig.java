/* Stand-in for the ad network's SDK (an ad service, not rebuilt): what an app tells it at init: app id, mediation, personal ads and privacy. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private boolean useMediation;
    private boolean personalAd = true;
    private boolean canUseLocation = true;
    private boolean canUsePhoneState = true;

    public String getAppId() {
        return appId;
    }

    public boolean isUseMediation() {
        return useMediation;
    }

    public boolean isPersonalAd() {
        return personalAd;
    }

    public boolean isCanUseLocation() {
        return canUseLocation;
    }

    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder personalAd(boolean personalAd) {
            config.personalAd = personalAd;
            return this;
        }

        public Builder privacy(boolean canUseLocation, boolean canUsePhoneState) {
            config.canUseLocation = canUseLocation;
            config.canUsePhoneState = canUsePhoneState;
            return this;
        }

        /**
         * Hands out the same config on every build, where the SDK builds a new one.
         */
        public TTAdConfig build() {
            return config;
        }
    }
}
