package jp.valrevio.alarm.ui.dialog.unlock;

import com.google.inject.Inject;
import com.tapjoy.TJOffersListener;
import com.tapjoy.Tapjoy;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.ui.billing.BillingActivity;
import jp.valrevio.api.listener.OnCheckLockStatusListener;
import jp.valrevio.api.listener.OnUnlockProductListener;
import jp.valrevio.api.model.LockStatus;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

/**
 * Base presenter of the screens with a paid unlock. The server's lock status decides: an unlocked
 * product goes to isUnlocked, a locked one with enough points is unlocked with them and goes to
 * onUnlockSuccess, any other shows the unlock dialog (reward, purchase, cancel). Back from the
 * reward offer or the purchase, the user is asked whether to check the lock status again. The flow
 * ends in onUnlockFinish after isUnlocked, a failure or cancel; onUnlockSuccess ends it itself.
 */
public abstract class UnlockPresenterImpl extends GenericPresenter implements UnlockPresenter {

    @Inject
    private ZeroAPI mZeroAPI;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    @ContextScoped
    private UnlockView mView;

    /**
     * The product the unlock dialog offered; its title names it in the confirm dialog.
     */
    private Product mProduct;

    /**
     * Set while the user is away at the reward offer or the purchase; the next resume asks for the
     * check.
     */
    private boolean mAway;

    @Override
    public void onResume() {
        super.onResume();
        // Only a return from the reward offer or the purchase asks. A plain resume does nothing.
        if (mAway) {
            mAway = false;
            // mProduct was set when the unlock dialog was shown, and both away choices come from
            // that dialog.
            mView.showConfirmCheckDialog(new Content(mProduct.getKey(), mProduct.getTitle(), false));
        }
    }

    @Override
    public void checkLockStatus(final String productKey) {
        mZeroAPI.checkLockStatus(new OnCheckLockStatusListener() {
            @Override
            public void onStart() {
                mView.showNetworkingDialog();
            }

            @Override
            public void onSuccess(LockStatus status) {
                // Already unlocked: keep the user the server sent, then end the flow.
                if (status.isUnlocked()) {
                    mAppSettings.saveUser(status.getUser());
                    isUnlocked(productKey);
                    onUnlockFinish();
                } else if (!status.isNotEnoughPoint()) {
                    unlockProduct(productKey);
                } else {
                    // Kept for the confirm dialog shown on return from the reward offer or the
                    // purchase.
                    mProduct = status.getProduct();
                    mView.showUnlockDialog(status);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorResponse) {
                mView.showNetworkErrorDialog();
                // A failed check ends the flow here. No dialog is left waiting for an answer.
                onUnlockFinish();
            }

            @Override
            public void onFinish() {
                mView.dismissNetworkingDialog();
            }
        }, productKey);
    }

    private void unlockProduct(String productKey) {
        mZeroAPI.unlockProduct(new OnUnlockProductListener() {
            @Override
            public void onStart() {
                mView.showNetworkingDialog();
            }

            @Override
            public void onSuccess(User user, Product product) {
                mAppSettings.saveUser(user);
                // onUnlockFinish is not called here; the subclass ends the flow itself.
                onUnlockSuccess(user, product);
            }

            @Override
            public void onFailure(int errorCode, String errorResponse) {
                mView.showNetworkErrorDialog();
                onUnlockFinish();
            }

            @Override
            public void onFinish() {
                mView.dismissNetworkingDialog();
            }
        }, productKey);
    }

    /**
     * Opens the reward offer wall, where points are earned on the server.
     */
    @Override
    public void gotoReward(String productKey) {
        // Set before the wall opens, so the resume on return asks for the check.
        mAway = true;
        Tapjoy.showOffers(new TJOffersListener() {
            @Override
            public void onOffersResponseFailure(String error) {
                // The wall never opened, so the next resume must not ask.
                mAway = false;
                mView.showNetworkErrorDialog();
                onUnlockFinish();
            }
        });
    }

    @Override
    public void purchase(String productKey) {
        // As with the reward offer, the resume on return asks for the check.
        mAway = true;
        startActivity(intentFor(BillingActivity.class).putExtra(BillingActivity.EXTRA_BILLING_SKU, productKey));
    }

    @Override
    public void cancel() {
        onUnlockFinish();
    }

    /**
     * The server reports the product already unlocked.
     */
    protected abstract void isUnlocked(String productKey);

    /**
     * The product was unlocked just now.
     */
    protected abstract void onUnlockSuccess(User user, Product product);

    /**
     * The flow ended, whatever the result.
     */
    protected abstract void onUnlockFinish();

    /**
     * These let subclasses show dialogs, since mView is private.
     */
    protected void showDownloadingDialog() {
        mView.showDownloadingDialog();
    }

    protected void dismissDownloadingDialog() {
        mView.dismissDownloadingDialog();
    }

    protected void showDownloadCompleteDialog() {
        mView.showDownloadCompleteDialog();
    }

    protected void showNetworkErrorDialog() {
        mView.showNetworkErrorDialog();
    }

    protected void showUnlockCompleteDialog() {
        mView.showUnlockCompleteDialog();
    }
}
