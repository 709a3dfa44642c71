/*
 * Covers the FAQ screen. It shows the help text fetched from the server, and its contact button
 * either hands a mailto intent to a mail app or, when no app answers that intent, shows a dialog
 * with the address, subject and body to copy. A second test turns the screen while the help
 * request is held, then checks that the answer reaches the recreated activity and that no loading
 * dialog is left behind. The hold works by synchronizing on the server object from AppRule.
 */
package jp.valrevio.alarm.ui.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.setting.SettingTest;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void faqShowsTheServersHelpAndContactGoesByMailOrTheCopyDialog() {
        SettingTest.settings(mApp).findViewById(R.id.setting_action_faq).performClick();
        Activity faq = mApp.host.settle();
        // The content starting with the help's heading shows that the server's text was loaded
        // into the view.
        assertTrue(((TextView) faq.findViewById(R.id.faq_content)).getText().toString().startsWith("How to use Zero Alarm"));

        // No mail app: the address, subject and body (with the user id) to copy.
        faq.findViewById(R.id.faq_action_inquiry).performClick();
        mApp.host.settle();
        // The copy dialog is found by the tag it is added under, music_duration.
        DialogFragment copy = (DialogFragment) ((FragmentActivity) faq).getSupportFragmentManager().findFragmentByTag("music_duration");
        AlertDialog dialog = (AlertDialog) copy.getDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("support@zeroalarm.example"));
        // The body must carry the user id held in AppSettings.
        assertTrue(message, message.contains(mApp.get(AppSettings.class).getUserId()));
        // The neutral button copies the message; the clipboard must then hold exactly the text the
        // dialog shows.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        mApp.host.settle();
        ClipboardManager clipboard = (ClipboardManager) faq.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A mail app answers: the mail goes to it.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Registering a resolver for the same SENDTO mailto intent gives the screen a mail app
        // this time, so the second click takes the mail path instead of the dialog.
        shadowOf(faq.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@zeroalarm.example")), mailApp);
        faq.findViewById(R.id.faq_action_inquiry).performClick();
        mApp.host.settle();
        // The copy path sent nothing outside the app, so the mail intent is the first one
        // recorded.
        Intent mail = mApp.host.outside.get(0);
        assertEquals("mailto:support@zeroalarm.example", mail.getDataString());
        assertEquals(faq.getString(R.string.inquery_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theHelpAnsweredAfterTheScreenTurnedShowsOnTheNewScreen() throws Exception {
        ActivityController<FaqActivity> controller;
        // The replacement server answers one call at a time: held, the help stays loading.
        synchronized (mApp.server) {
            controller = Robolectric.buildActivity(FaqActivity.class).setup();
            // Sleeping and idling the main looper in turn lets the background request start and
            // its posted work, such as adding the loading fragment, run.
            while (controller.get().getSupportFragmentManager().findFragmentByTag("networking") == null) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Recreation happens inside the lock, so the first activity's request cannot have been
            // answered yet.
            controller.recreate();
        }
        TextView content = controller.get().findViewById(R.id.faq_content);
        // Both answers come, the old screen's and the new one's, in either order.
        for (int i = 0; i < 500 && (i < 30 || content.getText().length() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(content.getText().toString().startsWith("How to use Zero Alarm"));
        // A late answer for the destroyed screen must not leave its networking fragment on the new
        // one.
        assertNull("no loading dialog left over the help", controller.get().getSupportFragmentManager()
                .findFragmentByTag("networking"));
    }
}
