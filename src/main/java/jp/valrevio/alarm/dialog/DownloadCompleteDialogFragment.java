/*
 * Creates a simple alert that shows the download_complete title and message, passed as resource
 * ids in the arguments; it is left cancelable, unlike the progress dialogs.
 */
package jp.valrevio.alarm.dialog;

import android.os.Bundle;

import jp.valrevio.alarm.R;

public class DownloadCompleteDialogFragment extends SimpleAlertDialogFragment {

    public static DownloadCompleteDialogFragment newInstance() {
        DownloadCompleteDialogFragment instance = new DownloadCompleteDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, R.string.download_complete_dialog_title);
        args.putInt(KEY_MESSAGE_ID, R.string.download_complete_dialog_message);
        instance.setArguments(args);
        return instance;
    }
}
