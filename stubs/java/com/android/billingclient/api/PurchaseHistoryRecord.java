/*
 * Stand-in for the Google Play Billing Library's PurchaseHistoryRecord (not served here); never
 * made, since the stand-in has no purchase history.
 */
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {

    private String mSku;

    private PurchaseHistoryRecord() {
    }

    public String getSku() {
        return mSku;
    }
}
