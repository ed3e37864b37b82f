/*
 * Holds one ad's bid as a fixed eCPM value, built by BidHelper.
 */
package io.dcloud.openapi.poly.adapter.csj.bd;

/**
 * The network's bid for one loaded ad.
 */
public class BidResult {
    public final double ecpm;

    public BidResult(double ecpm) {
        this.ecpm = ecpm;
    }
}
