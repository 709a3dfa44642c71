package jp.valrevio.alarm.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Spinning progress dialog; title and message come from the arguments.
 */
public class SimpleProgressDialogFragment extends AbstractAlertDialogFragment {

    @Override
    protected AlertDialog provideDialog() {
        return new ProgressDialog(getActivity());
    }
}
