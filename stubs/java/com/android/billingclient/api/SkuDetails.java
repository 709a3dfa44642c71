/* Stand-in for the Google Play Billing Library's SkuDetails (not served here). */
package com.android.billingclient.api;

public final class SkuDetails {

    private final String mSku;

    SkuDetails(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
