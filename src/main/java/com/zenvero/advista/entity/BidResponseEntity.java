/*
 * Plain holder for one bid answer. Its public fields default to 0, false or null, and AdDataProxy
 * and AdDataUtil read every null part as absent.
 */
package com.zenvero.advista.entity;

/**
 * One ad as the ad server answers a bid: the slot's display settings and the creative.
 */
public class BidResponseEntity {
    public SlotDataBean slotData;
    public AdBean ad;

    /**
     * How the slot shows its ad: the screen area (AdsTemplate.ScreenArea), whether a countdown
     * shows and for how many seconds, whether a shake acts as a click, and whether the whole view
     * takes clicks.
     */
    public static class SlotDataBean {
        /**
         * Holds a ScreenArea value, 1 or 2; the default 0 matches neither.
         */
        public int screenArea;
        public boolean showSkipTime;
        public int skipTime;
        public boolean shake;
        public boolean fullClickable;
    }

    /**
     * The creative: an image or a video (with its cover), its texts and the advertiser's logo.
     */
    public static class AdBean {
        /**
         * creativeType is compared against these, so any other value reads as neither image nor
         * video.
         */
        public static final int CREATIVE_IMAGE = 1;
        public static final int CREATIVE_VIDEO = 2;

        public int creativeType;
        public String title;
        public String description;
        public String imageUrl;
        public String videoUrl;
        public String coverUrl;
        public String logoUrl;
    }
}
