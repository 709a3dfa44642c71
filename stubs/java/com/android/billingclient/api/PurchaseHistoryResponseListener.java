/* Stand-in for the Google Play Billing Library's PurchaseHistoryResponseListener (not served here). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
