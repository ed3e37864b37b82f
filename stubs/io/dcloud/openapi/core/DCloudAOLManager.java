/* Stand-in for the runtime's ad core (an ad service, not rebuilt): the privacy settings that it hands to every adapter. */
package io.dcloud.openapi.core;

public class DCloudAOLManager {
    public static class PrivacyConfig {
        private final boolean canUseLocation;
        private final boolean canUsePhoneState;

        public PrivacyConfig(boolean canUseLocation, boolean canUsePhoneState) {
            this.canUseLocation = canUseLocation;
            this.canUsePhoneState = canUsePhoneState;
        }

        public boolean isCanUseLocation() {
            return canUseLocation;
        }

        public boolean isCanUsePhoneState() {
            return canUsePhoneState;
        }
    }
}
