/*
 * Stand-in for the Google Play Billing Library's PurchaseHistoryRecord (not served here); made only
 * for a purchase that a test gave and the purchase flow delivered.
 */
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {

    private String mSku;

    PurchaseHistoryRecord(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
