/* Stand-in for the runtime's ad core (an ad service, not rebuilt): an ad that an adapter hands back for a slot, with its bidding price. */
package io.dcloud.openapi.core.module;

import android.app.Activity;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;

public abstract class DCBaseAOL {
    private final DCloudAOLSlot slot;
    private final Activity activity;
    private boolean expressAd;
    private int biddingECPM;

    public DCBaseAOL(DCloudAOLSlot slot, Activity activity) {
        this.slot = slot;
        this.activity = activity;
        this.expressAd = slot.isExpressAd();
    }

    public DCloudAOLSlot getSlot() {
        return slot;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSlotId() {
        return slot.getSlotId();
    }

    public String getType() {
        return slot.getProvider();
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    public int getBiddingECPM() {
        return biddingECPM;
    }

    public void setBiddingECPM(int biddingECPM) {
        this.biddingECPM = biddingECPM;
    }
}
