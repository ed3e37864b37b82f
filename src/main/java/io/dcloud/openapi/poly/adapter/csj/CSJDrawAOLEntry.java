/*
 * Adds nothing to CSJFeedAOLEntry: a draw-feed ad keeps its TTFeedAd or TTNativeExpressAd through
 * the same setAdEntry methods.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;

/**
 * One loaded draw-feed ad; it is held as a feed ad.
 */
public class CSJDrawAOLEntry extends CSJFeedAOLEntry {
    public CSJDrawAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }
}
