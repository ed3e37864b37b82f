package com.zenvero.advista.mob.ad;

/**
 * The caller's ad, which hears what happens in its view.
 */
public interface TemplateAd {
    /** The user clicked the ad. */
    void onAdClick();

    /** The user closed or skipped the ad. */
    void onAdClose();

    /** The ad's countdown ran out and closed it. */
    void onTimeClosed();

    /** The reward is earned. */
    void onReward();

    /** The ad played to its end. */
    void onAdComplete();
}
