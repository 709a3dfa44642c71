/*
 * Stand-in for the Google Play Billing Library's Purchase (not served here): made only by a test,
 * for BillingClient.givePurchase.
 */
package com.android.billingclient.api;

public final class Purchase {

    private final String mSku;
    private final String mSignature;
    private final String mOriginalJson;

    /**
     * The SKU is kept apart from originalJson here; the library reads it from that JSON.
     */
    public Purchase(String sku, String signature, String originalJson) {
        mSku = sku;
        mSignature = signature;
        mOriginalJson = originalJson;
    }

    public String getSku() {
        return mSku;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
