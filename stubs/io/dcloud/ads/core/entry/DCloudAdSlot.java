/* Stand-in for the runtime's ad SDK (an ad service, not rebuilt): what an ad request asks for. */
package io.dcloud.ads.core.entry;

public class DCloudAdSlot {
    private String adpid = "";
    private String userId = "";
    private String extra = "";
    private int count = 1;
    private int width;

    public String getAdpid() {
        return adpid;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtra() {
        return extra;
    }

    public int getCount() {
        return count;
    }

    public int getWidth() {
        return width;
    }

    public static class Builder {
        private final DCloudAdSlot slot = new DCloudAdSlot();

        public Builder adpid(String adpid) {
            slot.adpid = adpid;
            return this;
        }

        public Builder userId(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder extra(String extra) {
            slot.extra = extra;
            return this;
        }

        public Builder count(int count) {
            slot.count = count;
            return this;
        }

        public Builder width(int width) {
            slot.width = width;
            return this;
        }

        public DCloudAdSlot build() {
            return slot;
        }
    }
}
