/*
 * Wraps one bid response so that views read its creative without null checks. Every getter answers
 * null or false when the response or its creative is null. The creative is captured once at
 * construction, while isVideo reads the response's current ad through AdDataUtil. Both therefore
 * agree as long as ad is not reassigned afterwards.
 */
package com.zenvero.advista.mob.ad;

import android.text.TextUtils;

import com.zenvero.advista.entity.BidResponseEntity;

/**
 * The views' reading of one ad's bid response: its creative (model) and what it has.
 */
public class AdDataProxy {
    public final BidResponseEntity bidResponse;
    public final BidResponseEntity.AdBean model;

    public AdDataProxy(BidResponseEntity bidResponse) {
        this.bidResponse = bidResponse;
        this.model = bidResponse != null ? bidResponse.ad : null;
    }

    /** The creative is a video. */
    public boolean isVideo() {
        return AdDataUtil.isVideo(bidResponse);
    }

    /** The creative is a video with a video to play. */
    public boolean hasVideo() {
        // A video creative with a null or empty video URL counts as having no video.
        return isVideo() && !TextUtils.isEmpty(getVideoUrl());
    }

    /** The creative is an image. */
    public boolean isImage() {
        return model != null && model.creativeType == BidResponseEntity.AdBean.CREATIVE_IMAGE;
    }

    public boolean hasImage() {
        // Checks only the URL, so a video creative that carries an image URL also has an image.
        return !TextUtils.isEmpty(getImageUrl());
    }

    public String getTitle() {
        return model != null ? model.title : null;
    }

    public String getImageUrl() {
        return model != null ? model.imageUrl : null;
    }

    public String getVideoUrl() {
        return model != null ? model.videoUrl : null;
    }

    public String getCoverUrl() {
        return model != null ? model.coverUrl : null;
    }

    public String getLogoUrl() {
        return model != null ? model.logoUrl : null;
    }

    public String getIconUrl() {
        return getLogoUrl();
    }
}
