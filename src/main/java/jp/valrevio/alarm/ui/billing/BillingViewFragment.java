/*
 * Implements BillingView as dialog fragments, each with this fragment set as its target. When a
 * simple alert is dismissed, onDismissSimpleAlertDialog closes the screen through the presenter,
 * so completion and error alerts end the activity. Pressing OK on the restore confirmation calls
 * dispatchRestore, which asks the presenter to restore. The progress dialog is a single instance
 * created in onActivityCreated and reused for every show and dismiss.
 */
package jp.valrevio.alarm.ui.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.inject.Inject;

import org.androidannotations.annotations.EFragment;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.analytics.TrackerFacade;
import jp.valrevio.alarm.dialog.NetworkErrorDialogFragment;
import jp.valrevio.alarm.dialog.NetworkProgressDialogFragment;
import jp.valrevio.alarm.dialog.SimpleAlertDialogFragment;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;

/**
 * BillingViewFragment_ inflates this layout when the parent's onCreateView returns null.
 */
@EFragment(R.layout.fragment_billing)
public class BillingViewFragment extends ViewFragment
        implements BillingView, SimpleAlertDialogFragment.OnDismissSimpleAlertDialogListener {

    @Inject
    @ContextScoped
    private BillingPresenter mPresenter;

    @Inject
    private TrackerFacade mTracker;

    /**
     * Created in onActivityCreated, so showNetworkingDialog and dismissNetworkingDialog need that
     * callback to have run first.
     */
    private NetworkProgressDialogFragment mNetworkingDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNetworkingDialog = NetworkProgressDialogFragment.newInstance();
    }

    @Override
    public void showUpgradeCompleteDialog() {
        SimpleAlertDialogFragment dialog = SimpleAlertDialogFragment.newInstance(
                R.string.upgrade_complete_dialog_title, R.string.upgrade_complete_dialog_message);
        // Setting the target lets the alert call back into this fragment when it is dismissed; the
        // tag separates it from the other dialogs.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "upgrade_complete");
    }

    @Override
    public void showBillingCompleteDialog() {
        SimpleAlertDialogFragment dialog = SimpleAlertDialogFragment.newInstance(
                R.string.billing_complete_dialog_title, R.string.billing_complete_dialog_message);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "billing_complete");
    }

    @Override
    public void showBillingErrorDialog() {
        SimpleAlertDialogFragment dialog = SimpleAlertDialogFragment.newInstance(
                R.string.billing_error_dialog_title, R.string.billing_error_dialog_message);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "billing_error");
    }

    @Override
    public void showBillingUnSupportedErrorDialog() {
        SimpleAlertDialogFragment dialog = SimpleAlertDialogFragment.newInstance(
                R.string.billing_error_dialog_title, R.string.billing_error_dialog_message_unsupported);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "billing_unsupported_error");
    }

    @Override
    public void showNetworkErrorDialog() {
        NetworkErrorDialogFragment dialog = NetworkErrorDialogFragment.newInstance();
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "network_error");
    }

    @Override
    public void showNetworkingDialog() {
        mNetworkingDialog.show(getFragmentManager(), "networking");
    }

    @Override
    public void dismissNetworkingDialog() {
        // Dismissing with state loss allowed lets a presenter callback remove the dialog even
        // after the fragment state has been saved.
        mNetworkingDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onDismissSimpleAlertDialog(DialogInterface dialog) {
        // Whichever simple alert was dismissed (completion, billing error or unsupported), the
        // presenter finishes the activity.
        mPresenter.close();
    }

    @Override
    public void showRestoreConfirmDialog() {
        // Its OK button finds this fragment through the target set below.
        RestoreConfirmDialog dialog = new RestoreConfirmDialog();
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "restore_confirm_dialog");
    }

    /**
     * Package-private so the nested confirmation dialog can start the restore.
     */
    void dispatchRestore() {
        mPresenter.restore();
    }

    /**
     * A static nested class, so it holds no outer instance and reaches the fragment only through
     * getTargetFragment.
     */
    public static final class RestoreConfirmDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.restore_confirm_dialog_title);
            builder.setMessage(R.string.restore_confirm_dialog_message);
            // The cast assumes the target is a BillingViewFragment, as showRestoreConfirmDialog
            // sets it.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((BillingViewFragment)RestoreConfirmDialog.this.getTargetFragment()).dispatchRestore();
                }
            });
            return builder.create();
        }
    }
}
