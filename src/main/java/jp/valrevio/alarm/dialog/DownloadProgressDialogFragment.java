/*
 * Creates a progress dialog titled and worded by the downloading string resource ids. Because
 * setCancelable(false) stops back presses from closing it, code must dismiss it when the download
 * ends.
 */
package jp.valrevio.alarm.dialog;

import android.os.Bundle;

import jp.valrevio.alarm.R;

public class DownloadProgressDialogFragment extends SimpleProgressDialogFragment {

    public static DownloadProgressDialogFragment newInstance() {
        DownloadProgressDialogFragment instance = new DownloadProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, R.string.downloading_dialog_title);
        args.putInt(KEY_MESSAGE_ID, R.string.downloading_dialog_message);
        instance.setArguments(args);
        instance.setCancelable(false);
        return instance;
    }
}
