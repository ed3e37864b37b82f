/*
 * Every reader checks each level for null before reading, so callers can pass a response whose
 * parts are unset. getSummary and getDescription answer an empty string rather than null.
 */
package com.zenvero.advista.mob.ad;

import android.text.TextUtils;

import com.zenvero.advista.entity.BidResponseEntity;

/**
 * Reads a bid response and its creative; a missing part reads as absent.
 */
public class AdDataUtil {
    public static BidResponseEntity.SlotDataBean getSlotData(BidResponseEntity bidResponse) {
        return bidResponse != null ? bidResponse.slotData : null;
    }

    public static boolean isVideo(BidResponseEntity bidResponse) {
        return bidResponse != null && bidResponse.ad != null
                && bidResponse.ad.creativeType == BidResponseEntity.AdBean.CREATIVE_VIDEO;
    }

    public static String getSummary(BidResponseEntity bidResponse) {
        return getDescription(bidResponse != null ? bidResponse.ad : null);
    }

    /** A creative is valid when it has an image or a video to show. */
    public static boolean isValid(BidResponseEntity.AdBean model) {
        // TextUtils.isEmpty treats null and empty alike, so any text in either URL makes the
        // creative valid, whatever its creativeType.
        return model != null && (!TextUtils.isEmpty(model.imageUrl) || !TextUtils.isEmpty(model.videoUrl));
    }

    public static String getDescription(BidResponseEntity.AdBean model) {
        return model != null && model.description != null ? model.description : "";
    }
}
