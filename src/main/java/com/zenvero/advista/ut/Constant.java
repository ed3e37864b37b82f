/*
 * Mutable static fields that are read at the time of use: BaseAdView reads countdownTime at each
 * getRewardCountDownTime call and uses it when the slot's skipTime is zero or less.
 */
package com.zenvero.advista.ut;

/**
 * Settings shared by every ad view. A text left null makes the view use its string resource.
 */
public class Constant {
    public static String shakeOrClickText;
    public static String clickText;
    public static String knowMoreText;
    public static String shakeKnowMoreText;
    public static String moreActionText;
    public static String bottomActionDetail;
    /** Whether the splash view shows its skip countdown. */
    public static boolean showSkipTime = true;
    /** Countdown seconds when the slot gives none. */
    public static int countdownTime = 5;
    /** The narrowest container, as a share of the screen width, that a self-render ad fills. */
    public static float minWidthRatio = 0.5f;
}
