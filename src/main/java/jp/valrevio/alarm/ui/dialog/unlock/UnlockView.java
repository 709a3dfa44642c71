package jp.valrevio.alarm.ui.dialog.unlock;

import jp.valrevio.alarm.model.Content;
import jp.valrevio.api.model.LockStatus;

/**
 * What the unlock flow asks of a screen: the dialogs of each step.
 */
public interface UnlockView {

    /**
     * Offers reward, purchase or cancel for the locked product in status.
     */
    void showUnlockDialog(LockStatus status);

    /**
     * Asks whether to check the lock status again for this product.
     */
    void showConfirmCheckDialog(Content content);

    void showUpgradeCompleteDialog();

    void showNetworkErrorDialog();

    void showNetworkingDialog();

    void dismissNetworkingDialog();

    void showDownloadingDialog();

    void dismissDownloadingDialog();

    void showDownloadCompleteDialog();

    void showUnlockCompleteDialog();

    /**
     * Label of the screen in the unlock events sent to analytics.
     */
    String getTrackLabel();
}
