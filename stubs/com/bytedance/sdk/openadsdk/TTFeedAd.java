/* Stand-in for the ad network's SDK (an ad service, not rebuilt): a loaded FeedAd (see TTClientBidding). */
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTClientBidding {
    TTFeedAd(AdSlot adSlot) {
        super(adSlot);
    }
}
