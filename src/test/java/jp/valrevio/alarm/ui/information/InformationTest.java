/*
 * Checks the information pop-up shown over the main screen at launch. The pop-up loads the
 * server's message page in a web view. Close lets it come back on the next launch, while
 * don't-show-again keeps it away afterwards. A second test recreates the pop-up activity and
 * expects a single pop-up fragment. The popup helper checks and returns the dialog, and relaunch
 * ends the app from the main screen before launching it again.
 */
package jp.valrevio.alarm.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Rule
    public final AppRule mApp = new AppRule();

    /** The pop-up's dialog, after checking that it shows the server's message over the main screen. */
    private Dialog popup(Activity top) {
        // The pop-up runs in its own activity, which must be on top.
        assertTrue(top instanceof InformationActivity);
        Dialog dialog = ((DialogFragment) ((FragmentActivity) top).getSupportFragmentManager()
                .findFragmentByTag("popup_information")).getDialog();
        // The web view's last loaded URL must be the message page on the local server's port.
        assertEquals("http://127.0.0.1:" + mApp.server.getPort() + "/pages/message.html",
                shadowOf((WebView) dialog.findViewById(R.id.popup_info_webview)).getLastLoadedUrl());
        return dialog;
    }

    /** Closes the app from the main screen and starts it again. */
    private Activity relaunch() {
        mApp.host.top().onBackPressed();
        // Back from the main screen leaves no activity, so settle returns null.
        assertNull(mApp.host.settle());
        return mApp.host.launch();
    }

    @Test
    public void informationPopupOverTheMainScreenAndDontShowAgainIsRemembered() {
        // Close only dismisses the pop-up; the next launch shows it again, which popup(relaunch())
        // asserts.
        popup(mApp.launchAfterTutorial()).findViewById(R.id.popup_action_close).performClick();
        assertTrue(mApp.host.settle() instanceof MainActivity);
        popup(relaunch()).findViewById(R.id.popup_action_donot_show_again).performClick();
        assertTrue(mApp.host.settle() instanceof MainActivity);
        // After don't-show-again, a launch goes straight to MainActivity.
        assertTrue(relaunch() instanceof MainActivity);
    }

    @Test
    public void aTurnedScreenShowsThePopupOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class)
                .setData(Uri.parse("http://127.0.0.1:" + mApp.server.getPort() + "/pages/message.html"));
        ActivityController<InformationActivity> controller =
                Robolectric.buildActivity(InformationActivity.class, intent).setup().recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> "popup_information".equals(fragment.getTag())).count());
    }
}
