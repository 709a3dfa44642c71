/*
 * Creates a simple alert that shows the network_error title and message, passed as resource ids in
 * the arguments; it is left cancelable.
 */
package jp.valrevio.alarm.dialog;

import android.os.Bundle;

import jp.valrevio.alarm.R;

public class NetworkErrorDialogFragment extends SimpleAlertDialogFragment {

    public static NetworkErrorDialogFragment newInstance() {
        NetworkErrorDialogFragment instance = new NetworkErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, R.string.network_error_title);
        args.putInt(KEY_MESSAGE_ID, R.string.network_error_message);
        instance.setArguments(args);
        return instance;
    }
}
