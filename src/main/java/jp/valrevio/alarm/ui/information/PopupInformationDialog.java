/*
 * Dialog fragment that shows a web page in a WebView, with close and do-not-show-again actions.
 * newInstance stores the URL in the arguments, and the page loads once the activity exists. Each
 * action dismisses the dialog and then reports through the target fragment, which must be an
 * InformationViewFragment. The PopupInformationDialog_ subclass fills in mWebView and calls
 * setupWebView.
 */
package jp.valrevio.alarm.ui.information;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import jp.valrevio.alarm.R;

public class PopupInformationDialog extends DialogFragment {
    static final String ARGS_INFORMATION_URL = "information_url";

    WebView mWebView;

    static PopupInformationDialog newInstance(String url) {
        // The dialog is built through PopupInformationDialog_ so that view binding and click
        // handlers are in place. The bundle set here replaces the builder's arguments and holds
        // only the URL.
        PopupInformationDialog dialog = PopupInformationDialog_.builder().build();
        Bundle b = new Bundle();
        b.putString(ARGS_INFORMATION_URL, url);
        dialog.setArguments(b);
        return dialog;
    }

    public void setupWebView() {
        WebViewClient wvc = new WebViewClient() {
            private boolean willRedirect(WebView view) {
                WebView.HitTestResult result = view.getHitTestResult();
                // A null result or UNKNOWN_TYPE means no link was tapped, so the load is treated as
                // a redirect and stays in the WebView.
                return result == null || result.getType() == WebView.HitTestResult.UNKNOWN_TYPE;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean willRedirect = willRedirect(view);
                // A tapped link opens in an outside app through ACTION_VIEW, and returning true
                // keeps the WebView from loading it. Any other navigation returns false and loads
                // in place.
                if (!willRedirect) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return !willRedirect;
            }
        };
        mWebView.setWebViewClient(wvc);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
    }

    void handleCloseAction() {
        dismiss();
        ((InformationViewFragment) getTargetFragment()).dispatchClose();
    }

    void handleDonotShowAgainAction() {
        dismiss();
        ((InformationViewFragment) getTargetFragment()).dispatchDecline();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getArguments().getString(ARGS_INFORMATION_URL);
        mWebView.loadUrl(url);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.CustomDialogTheme);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ((InformationViewFragment) getTargetFragment()).dispatchClose();
        dismissAllowingStateLoss();
    }
}
