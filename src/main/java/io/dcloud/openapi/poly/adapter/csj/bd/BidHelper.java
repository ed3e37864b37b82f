/*
 * Turns the price that the network puts on a loaded ad into a BidResult. getBidResult answers null
 * until init has stored a context.
 */
package io.dcloud.openapi.poly.adapter.csj.bd;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTClientBidding;

/**
 * Reads the price that the network puts on a loaded ad ("price" in its media extra info). The
 * adapter hands it the app's context before every request; until then no ad has a bid.
 */
public class BidHelper {
    /**
     * Static, so every caller in the process shares it; it is set by init and never cleared here.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static BidResult getBidResult(TTClientBidding ad, String slotId) {
        // Any missing piece gives null: no context yet, no ad, or no extra info map.
        if (appContext == null || ad == null || ad.getMediaExtraInfo() == null) {
            return null;
        }
        Object price = ad.getMediaExtraInfo().get("price");
        // A missing key or a non-numeric value such as a String gives null, not zero; an Integer
        // 120 becomes 120.0.
        if (!(price instanceof Number)) {
            return null;
        }
        Log.d("BidHelper", "slot " + slotId + " bid " + price);
        return new BidResult(((Number) price).doubleValue());
    }
}
