/* Stand-in for the ad network's SDK (an ad service, not rebuilt): a loaded draw-feed ad, a kind of feed ad. */
package com.bytedance.sdk.openadsdk;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(AdSlot adSlot) {
        super(adSlot);
    }
}
