/*
 * FAQ screen fragment that loads help text from ZeroAPI and starts inquiries through its
 * presenter. When the activity is created, it reuses or creates the progress dialog and requests
 * the help text. The listener shows progress on start, fills mContent on success, and on failure
 * swaps progress for a network-error dialog. The inquiry button goes to handleInquiry and then the
 * presenter, which may call back showInqueryFailedDialog; that dialog's one button copies the
 * message to the clipboard with the API that fits the SDK level.
 */
package jp.valrevio.alarm.ui.faq;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import javax.inject.Inject;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.dialog.NetworkErrorDialogFragment;
import jp.valrevio.alarm.dialog.NetworkProgressDialogFragment;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.api.listener.OnGetHelpListener;

public class FaqViewFragment extends ViewFragment implements FaqView {

    private static final String TAG_INQUERY_FAILED = "music_duration";
    private static final int REQUEST_INQUERY_FAILED = 0;

    @Inject
    @ContextScoped
    private FaqPresenter mPresenter;

    @Inject
    @ContextScoped
    private ZeroAPI mZeroAPI;

    /**
     * FaqViewFragment_ sets this in onViewChanged and clears it in onDestroyView, so it is null
     * whenever no view exists.
     */
    TextView mContent;

    private NetworkProgressDialogFragment mNetworkingDialog;

    /**
     * Click target for the inquiry button; FaqViewFragment_ wires it, and it only hands off to the
     * presenter.
     */
    public void handleInquiry(View v) {
        mPresenter.doInquery();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After a turn the restored dialog is taken over, so this screen's own load dismisses it.
        final NetworkProgressDialogFragment restored =
                (NetworkProgressDialogFragment) getFragmentManager().findFragmentByTag("networking");
        // Reusing the dialog the fragment manager already holds means a later dismiss acts on the
        // dialog that is actually on screen.
        mNetworkingDialog = restored != null ? restored : NetworkProgressDialogFragment.newInstance();

        // ヘルプの読み込み
        mZeroAPI.getHelp(new OnGetHelpListener() {
            @Override
            public void onStart() {
                showNetworkingDialog();
            }

            @Override
            public void onSuccess(String help) {
                // The response can arrive after the view is gone, when mContent has been cleared.
                if (mContent != null) {
                    mContent.setText(help);
                }
                dismissNetworkingDialog();
            }

            @Override
            public void onFailure(int errorCode, String errorResponse) {
                // Progress is dismissed before the error is shown, so the spinner is not left
                // behind the error dialog.
                dismissNetworkingDialog();
                showNetworkErrorDialog();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void showInqueryFailedDialog(final String message) {
        final InqueryFailedDialog fragment = InqueryFailedDialog.getInstance(message);
        // Sets this fragment as the dialog's target, as the unlock screen does for its dialogs.
        fragment.setTargetFragment(this, REQUEST_INQUERY_FAILED);
        fragment.show(getFragmentManager(), TAG_INQUERY_FAILED);
    }

    /**
     * Keeps the message in its arguments, so recreating the dialog shows the same text; its single
     * neutral button copies that text.
     */
    public static final class InqueryFailedDialog extends DialogFragment {
        private static final String KEY_INQUERY_FAILED_MESSAGE = "message";

        public static InqueryFailedDialog getInstance(final String message) {
            final Bundle args = new Bundle();
            args.putString(KEY_INQUERY_FAILED_MESSAGE, message);
            final InqueryFailedDialog dialog = new InqueryFailedDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final Bundle args = getArguments();
            // With no arguments, the dialog shows an empty message and copies an empty string.
            final String message = args != null ? args
                    .getString(KEY_INQUERY_FAILED_MESSAGE) : "";
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message);
            builder.setNeutralButton(R.string.copy_to_clipboard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The split is at API 11: older devices only have
                    // android.text.ClipboardManager.setText, and newer ones take a ClipData.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        copyToClipboardPreHoneycomb(getActivity(), message);
                    } else {
                        copyToClipboard(getActivity(), message);
                    }
                }
            });
            return builder.create();
        }
    }

    private static void copyToClipboardPreHoneycomb(Context activity, String message) {
        final android.text.ClipboardManager cbm = (android.text.ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(message);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void copyToClipboard(Context activity, String message) {
        final android.content.ClipboardManager cbm = (android.content.ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // inquery_subject is only the clip's label; the copied text is the whole message.
        cbm.setPrimaryClip(ClipData.newPlainText("inquery_subject", message));
    }

    private void showNetworkingDialog() {
        // The tag check keeps a dialog taken over after a turn from being added again.
        if (getFragmentManager().findFragmentByTag("networking") == null) {
            mNetworkingDialog.show(getFragmentManager(), "networking");
        }
    }

    private void dismissNetworkingDialog() {
        // Dismissing with state loss allowed lets a late help-load callback close the dialog after
        // state has been saved, without throwing.
        mNetworkingDialog.dismissAllowingStateLoss();
    }

    private void showNetworkErrorDialog() {
        // This dialog is shown without a target fragment, unlike the unlock screen's version.
        final NetworkErrorDialogFragment fragment = NetworkErrorDialogFragment.newInstance();
        fragment.show(getFragmentManager(), "network_error");
    }
}
