package jp.valrevio.alarm.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Alert with one OK button; the target fragment is told when it is dismissed if it listens.
 */
public class SimpleAlertDialogFragment extends AbstractAlertDialogFragment {

    public interface OnDismissSimpleAlertDialogListener {
        void onDismissSimpleAlertDialog(DialogInterface dialog);
    }

    public static SimpleAlertDialogFragment newInstance(int titleId, int messageId) {
        SimpleAlertDialogFragment instance = new SimpleAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleId);
        args.putInt(KEY_MESSAGE_ID, messageId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected AlertDialog provideDialog() {
        return new AlertDialog.Builder(getActivity())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getTargetFragment() instanceof OnDismissSimpleAlertDialogListener) {
            ((OnDismissSimpleAlertDialogListener) getTargetFragment()).onDismissSimpleAlertDialog(dialog);
        }
    }
}
