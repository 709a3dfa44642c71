/*
 * Stand-in for the Google Play Billing Library client (not served here). There is no store, so it
 * answers unpaid: setup succeeds, the purchase history is empty, each SKU asked for has details,
 * and the purchase flow ends as cancelled by the user, unless a test has given a purchase with
 * givePurchase; once the flow has delivered it, the history holds it. Answers arrive on the main
 * thread, as the library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Given by a test only; the next purchase flow answers with it. */
    private static Purchase sGivenPurchase;
    /** The purchases delivered so far. */
    private static final List<PurchaseHistoryRecord> sHistory = new ArrayList<PurchaseHistoryRecord>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static void givePurchase(Purchase purchase) {
        sGivenPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * skuType is ignored here; the library returns only purchases of the given type.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        mHandler.post(() -> listener.onPurchaseHistoryResponse(
                new BillingResult(BillingResponseCode.OK), new ArrayList<PurchaseHistoryRecord>(sHistory)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList()) {
            list.add(new SkuDetails(sku));
        }
        mHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /**
     * Activity and params are ignored, and this stub answers OK even when not ready, where the
     * library answers SERVICE_DISCONNECTED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = sGivenPurchase;
        sGivenPurchase = null;
        mHandler.post(() -> {
            if (purchase != null) {
                sHistory.add(new PurchaseHistoryRecord(purchase.getSku()));
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
