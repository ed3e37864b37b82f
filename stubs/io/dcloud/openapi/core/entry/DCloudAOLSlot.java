/*
 * Stand-in for the runtime's ad core (an ad service, not rebuilt): one slot that it asks an
 * adapter to fill: its slot type, the network ("csj", or "gm" through mediation), the network's
 * slot id, size in px, count, orientation (1 portrait), extra and user id, and whether it wants
 * express ads and bids.
 */
package io.dcloud.openapi.core.entry;

public class DCloudAOLSlot {
    private final int type;
    private final String provider;
    private final String slotId;
    private int width;
    private int height;
    private int count = 1;
    private int orientation = 1;
    private String extra;
    private String userId;
    private boolean expressAd;
    private boolean bidding;

    public DCloudAOLSlot(int type, String provider, String slotId) {
        this.type = type;
        this.provider = provider;
        this.slotId = slotId;
    }

    public DCloudAOLSlot size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public DCloudAOLSlot count(int count) {
        this.count = count;
        return this;
    }

    public DCloudAOLSlot orientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public DCloudAOLSlot user(String userId, String extra) {
        this.userId = userId;
        this.extra = extra;
        return this;
    }

    public DCloudAOLSlot expressAd(boolean expressAd) {
        this.expressAd = expressAd;
        return this;
    }

    public DCloudAOLSlot bidding(boolean bidding) {
        this.bidding = bidding;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getProvider() {
        return provider;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCount() {
        return count;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getExtra() {
        return extra;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    public boolean isBidding() {
        return bidding;
    }
}
