/*
 * Runs an in-app purchase of one SKU, taken from the launching intent, against Google Play Billing
 * and ZeroAPI, and reports every outcome through BillingView dialogs. onActivityCreated builds the
 * client and connects; once setup succeeds, queryPurchaseHistory either offers a restore, if the
 * SKU was bought before, or calls purchase, which fetches the SKU details and launches the billing
 * flow. The purchases listener then sends a matching purchase to verifySignature, while a
 * confirmed restore goes through unlock. Both server calls save the returned user and show the
 * upgrade dialog. All callbacks share mSku and billingClient, so onActivityCreated must run before
 * anything else.
 */
package jp.valrevio.alarm.ui.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.api.listener.OnUnlockProductListener;
import jp.valrevio.api.listener.OnVerifySignatureListener;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

public class BillingPresenterImpl extends GenericPresenter implements BillingPresenter {

    private static final String TAG = "BillingPresenterImpl";
    /**
     * Built in onActivityCreated and set to null in onDestroy; queryPurchaseHistory and purchase
     * both call methods on it.
     */
    private BillingClient billingClient;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private ZeroAPI mZeroAPI;

    /**
     * Each branch of the flow ends by calling one of this view's dialog methods.
     */
    @Inject
    @ContextScoped
    private BillingView mView;

    /**
     * Never null once onActivityCreated returns, because a missing extra throws before the client
     * is built.
     */
    private String mSku;
    private static final String PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    private static final int RC_REQUEST = 10001;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        mSku = intent.getStringExtra(BillingActivity.EXTRA_BILLING_SKU);
        if (mSku == null) {
            throw new IllegalArgumentException("必ず EXTRA_BILLING_SKU で SKU をセットしてください。");
        }

        // This listener receives the result of launchBillingFlow started in purchase.
        billingClient = BillingClient.newBuilder(getActivity().getApplicationContext())
                .setListener((billingResult, purchases) -> {
                    Log.d(TAG, "Purchase finished: " + billingResult + ", purchase: " + purchases);
                    int responseCode = billingResult.getResponseCode();
                    switch (responseCode) {
                        case BillingClient.BillingResponseCode.OK:
                            // verify the purchase signature.
                            Purchase targetPurchase = null;
                            // Takes the first purchase whose SKU equals mSku; for example, with
                            // purchases [otherSku, mSku] the second one is verified.
                            for (Purchase purchase : purchases) {
                                if (purchase.getSku().equals(mSku)) {
                                    targetPurchase = purchase;
                                    break;
                                }
                            }

                            // A successful result that does not contain the requested SKU is
                            // reported as a billing error.
                            if (targetPurchase == null) {
                                // SKUが異なる場合
                                Log.d(TAG, "Purchase successful. But not contain sku[" + mSku + "], purchases: " + purchases);
                                mView.showBillingErrorDialog();
                                return;
                            }
                            Log.d(TAG, "Purchase successful.");
                            verifySignature(targetPurchase);
                            return;
                        // A cancelled purchase closes the activity without contacting the server.
                        case BillingClient.BillingResponseCode.USER_CANCELED:
                            // not call verifyPurchase API.
                            mView.dismissNetworkingDialog();
                            close();
                            return;
                        // The SKU is already owned, so the user is offered a restore; confirming
                        // it leads to restore and then unlock.
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                            // offer to restore.
                            Log.d(TAG, "Purchase item already owned.");
                            mView.showRestoreConfirmDialog();
                            return;

                        // Any other response code is shown as a billing error after the progress
                        // dialog is removed.
                        default:
                            // 異常系
                            // not call verifyPurchase API.
                            mView.dismissNetworkingDialog();
                            mView.showBillingErrorDialog();
                            return;
                    }
                })
                .enablePendingPurchases()
                .build();
        // Connection is asynchronous; the history query starts only after setup reports OK,
        // otherwise the unsupported-billing dialog is shown.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished.");

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    queryPurchaseHistory();
                } else {
                    mView.showBillingUnSupportedErrorDialog();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        // endConnection is called only on a ready client; the field is nulled either way.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    private void queryPurchaseHistory() {
        // The progress dialog opened here stays up through purchase until a final branch dismisses
        // it.
        mView.showNetworkingDialog();
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                Log.d(TAG, "Query inventory finished.");
                // A failed query or a null list is not shown as an error; the flow moves straight
                // on to a new purchase.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    // 異常系 購入へ進む
                    purchase();
                    return;
                }
                Log.d(TAG, "Query inventory was successful.");
                // いればリストア
                boolean restore = false;
                // The loop does not break, so every record is logged, and any record matching mSku
                // turns on the restore offer.
                for (PurchaseHistoryRecord purchase : list) {
                    Log.d(TAG, "Owned purchase history: " + purchase);
                    if (purchase.getSku().equals(mSku)) restore = true;
                }
                if (restore) {
                    mView.showRestoreConfirmDialog();
                } else {
                    purchase();
                }
            }

        });


    }

    @Override
    public void restore() {
        // The SKU itself is sent to the server as the purchase id to unlock.
        unlock(mSku);
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    private void purchase() {
        // Only the one requested SKU is queried, as an in-app product.
        List<String> skuList = new ArrayList<String>();
        skuList.add(mSku);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(skuList)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int responseCode = billingResult.getResponseCode();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        // call start purchase flow
                        SkuDetails target = null;
                        // Picks the details entry whose SKU equals mSku; if none matches, the
                        // error branch below runs.
                        for (SkuDetails skuDetails : list) {
                            if (skuDetails.getSku().equals(mSku)) {
                                target = skuDetails;
                                break;
                            }
                        }

                        if (target == null) {
                            // SKUが異なる場合
                            mView.dismissNetworkingDialog();
                            mView.showBillingErrorDialog();
                            return;
                        }

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(target)
                                .build();
                        // Opens the Play purchase screen; its result comes back to the purchases
                        // listener set in onActivityCreated.
                        billingClient.launchBillingFlow(getActivity(), billingFlowParams);
                        return;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        mView.dismissNetworkingDialog();
                        close();
                        return;
                    default:
                        // 異常系
                        mView.dismissNetworkingDialog();
                        mView.showBillingErrorDialog();
                        return;
                }
            }
        });
    }

    private void verifySignature(Purchase targetPurchase) {
        OnVerifySignatureListener listener = new OnVerifySignatureListener() {
            @Override
            public void onSuccess(User user) {
                // The returned user is saved before the dialogs change, so the upgraded state
                // persists even if the screen closes.
                mAppSettings.saveUser(user);
                mView.dismissNetworkingDialog();
                mView.showUpgradeCompleteDialog();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                mView.dismissNetworkingDialog();
                mView.showNetworkErrorDialog();
            }
        };
        // The SKU, signature and original purchase JSON go to the server, whose answer decides
        // between the upgrade and the network-error dialog.
        mZeroAPI.verifySignature(
                listener,
                targetPurchase.getSku(),
                targetPurchase.getSignature(),
                targetPurchase.getOriginalJson());
    }

    private void unlock(String purchaseId) {
        OnUnlockProductListener listener = new OnUnlockProductListener() {
            @Override
            public void onSuccess(User user, Product product) {
                mAppSettings.saveUser(user);
                mView.dismissNetworkingDialog();
                mView.showUpgradeCompleteDialog();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                mView.dismissNetworkingDialog();
                mView.showNetworkErrorDialog();
            }
        };
        // The restore path saves the user and shows the same dialogs as verifySignature.
        mZeroAPI.unlockProduct(listener, purchaseId);
    }
}
