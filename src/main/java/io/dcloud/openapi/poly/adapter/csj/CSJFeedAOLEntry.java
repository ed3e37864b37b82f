/*
 * Holds whichever ad object was set last, typed as TTClientBidding, to which both setAdEntry
 * overloads assign; setting one kind replaces the other, and getAdEntry returns null until one is
 * set.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;

/**
 * One loaded feed ad as the ad core takes it: the network's feed or express ad.
 */
public class CSJFeedAOLEntry extends DCBaseAOL {
    private TTClientBidding adEntry;

    public CSJFeedAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    public void setAdEntry(TTFeedAd feedAd) {
        this.adEntry = feedAd;
    }

    public void setAdEntry(TTNativeExpressAd expressAd) {
        this.adEntry = expressAd;
    }

    public TTClientBidding getAdEntry() {
        return adEntry;
    }
}
