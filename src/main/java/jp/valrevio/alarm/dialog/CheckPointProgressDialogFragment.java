/*
 * Creates a progress dialog titled and worded by the check_point string resource ids. Because
 * setCancelable(false) stops back presses from closing it, code must dismiss it when the work
 * ends.
 */
package jp.valrevio.alarm.dialog;

import android.os.Bundle;

import jp.valrevio.alarm.R;

public class CheckPointProgressDialogFragment extends SimpleProgressDialogFragment {

    public static CheckPointProgressDialogFragment newInstance() {
        CheckPointProgressDialogFragment instance = new CheckPointProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, R.string.check_point_dialog_title);
        args.putInt(KEY_MESSAGE_ID, R.string.check_point_dialog_message);
        instance.setArguments(args);
        instance.setCancelable(false);
        return instance;
    }
}
