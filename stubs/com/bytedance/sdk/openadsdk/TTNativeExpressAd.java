/* Stand-in for the ad network's SDK (an ad service, not rebuilt): a loaded NativeExpressAd (see TTClientBidding). */
package com.bytedance.sdk.openadsdk;

public class TTNativeExpressAd extends TTClientBidding {
    TTNativeExpressAd(AdSlot adSlot) {
        super(adSlot);
    }
}
