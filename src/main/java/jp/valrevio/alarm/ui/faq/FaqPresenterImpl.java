/*
 * Builds a mail intent addressed to the inquiry address, with a subject and a body that carries
 * the app version, OS version, device brand and model, and user ID. The package manager is asked
 * whether any activity can handle the intent: if one can, it is started; if none can, the view is
 * asked to show a dialog holding the address, subject and body so the user can send them by hand.
 * Only the part of the address before the first @ is URL-encoded for the mailto URI.
 */
package jp.valrevio.alarm.ui.faq;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.SystemSettings;

public class FaqPresenterImpl extends GenericPresenter implements FaqPresenter {

    @Inject
    @ContextScoped
    private FaqView mView;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private SystemSettings mSystemSettings;

    @Override
    public void doInquery() {
        final String inquiryAddress = getString(R.string.inquery_address);
        // The local part is encoded first, so a local part such as a+b is written as a%2Bb in the
        // URI.
        final String inqueryMailTo = "mailto:" + encodeLocalPartAsUrl(inquiryAddress);
        final String inquerySubject = getString(R.string.inquery_subject);
        final String inqueryBody = getString(R.string.inquery_body,
                mAppSettings.getAppVersion(), mSystemSettings.getOsVersion(),
                mSystemSettings.getBrand(), mSystemSettings.getModel(),
                mAppSettings.getUserId());

        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(inqueryMailTo));
        intent.putExtra(Intent.EXTRA_SUBJECT, inquerySubject);
        intent.putExtra(Intent.EXTRA_TEXT, inqueryBody);

        // 確認
        final PackageManager packageManager = getActivity().getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities an implicit startActivity could launch;
        // with an empty list, startActivity would throw ActivityNotFoundException.
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null || list.size() <= 0) {
            // メールクライアントがないときの処理
            final String messageForDialog = getString(
                    R.string.inquery_failed_mssage, inquiryAddress, inquerySubject, inqueryBody);
            mView.showInqueryFailedDialog(messageForDialog);
        } else {
            startActivity(intent);
        }
    }

    private static String encodeLocalPartAsUrl(final String emailAddress) {
        // A limit of 2 keeps everything after the first @ whole, so a@b@c splits into a and b@c;
        // with no @ there is one element, and the address is returned unchanged.
        final String[] emailWords = emailAddress.split("@", 2);
        if (emailWords.length != 2) {
            // no work
            return emailAddress;
        }

        final String local = emailWords[0];
        try {
            final String encodedLocal = URLEncoder.encode(local, "UTF-8");
            return encodedLocal + "@" + emailWords[1];
        } catch (final UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only wraps the checked
            // exception.
            throw new RuntimeException(e);
        }
    }
}
