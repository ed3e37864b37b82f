/*
 * BaseAdView copies muted into isMuted and rewarded into rewardEnabled when it is constructed, so
 * later changes here don't reach that view.
 */
package com.zenvero.advista.sdk;

/**
 * What the caller asks of an ad: whether its video starts muted, and whether it grants a reward.
 */
public class AdLoadParams {
    public boolean muted;
    public boolean rewarded;

    public AdLoadParams(boolean muted, boolean rewarded) {
        this.muted = muted;
        this.rewarded = rewarded;
    }
}
