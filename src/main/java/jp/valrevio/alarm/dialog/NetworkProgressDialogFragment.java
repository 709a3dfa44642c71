/*
 * Creates a progress dialog titled and worded by the networking string resource ids. Because
 * setCancelable(false) stops back presses from closing it, code must dismiss it when the request
 * ends.
 */
package jp.valrevio.alarm.dialog;

import android.os.Bundle;

import jp.valrevio.alarm.R;

public class NetworkProgressDialogFragment extends SimpleProgressDialogFragment {

    public static NetworkProgressDialogFragment newInstance() {
        NetworkProgressDialogFragment instance = new NetworkProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, R.string.networking_dialog_title);
        args.putInt(KEY_MESSAGE_ID, R.string.networking_dialog_message);
        instance.setArguments(args);
        instance.setCancelable(false);
        return instance;
    }
}
