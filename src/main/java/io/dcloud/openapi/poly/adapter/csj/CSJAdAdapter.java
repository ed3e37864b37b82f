package io.dcloud.openapi.poly.adapter.csj;

/**
 * The adapter that the ad core creates; BaseAdAdapter holds all its behaviour.
 */
public class CSJAdAdapter extends BaseAdAdapter {
}
