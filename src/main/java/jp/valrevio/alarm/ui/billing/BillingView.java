/*
 * Dialogs through which the billing presenter reports progress, errors, a restore offer and
 * completion to the user.
 */
package jp.valrevio.alarm.ui.billing;

public interface BillingView {

    void showUpgradeCompleteDialog();

    void showBillingCompleteDialog();

    void showBillingErrorDialog();

    void showBillingUnSupportedErrorDialog();

    void showNetworkErrorDialog();

    void showNetworkingDialog();

    void dismissNetworkingDialog();

    void showRestoreConfirmDialog();
}
