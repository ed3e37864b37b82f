/* Stand-in for the ad network's SDK (an ad service, not rebuilt): its version and its ad requests. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    /**
     * A fixed string here; the SDK reports its own version.
     */
    public String getSDKVersion() {
        return "stand-in 1.0";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
