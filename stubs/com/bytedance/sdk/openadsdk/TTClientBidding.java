/* Stand-in for the ad network's SDK (an ad service, not rebuilt): what every loaded ad carries: its request, its price ("price" in its media extra info, when the network bids) and its expiry. */
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

public class TTClientBidding {
    private final AdSlot adSlot;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private final long expirationTimestamp = System.currentTimeMillis() + TTAdNative.adValidityMillis;

    TTClientBidding(AdSlot adSlot) {
        this.adSlot = adSlot;
        Double bid = TTAdNative.BIDS.get(adSlot.getCodeId());
        if (bid != null) {
            mediaExtraInfo.put("price", bid);
        }
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }
}
