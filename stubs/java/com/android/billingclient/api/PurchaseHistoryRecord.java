/* Stand-in for the Google Play Billing Library's PurchaseHistoryRecord (not served here). */
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {

    private final String mSku;

    PurchaseHistoryRecord(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
