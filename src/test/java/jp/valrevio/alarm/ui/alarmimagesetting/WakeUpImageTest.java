/*
 * Checks the wake-up image setting, reached from the main screen's slide menu. While the product
 * is locked, a pick only raises the unlock offer. Once the test server grants the product, a pick
 * sends an open-document request for images, and the chosen picture is shown, saved and kept
 * readable. A confirmed reset brings back the default background and clears the saved image.
 * awaitDialog and settleUntil wait for results that come back from the server in real time.
 */
package jp.valrevio.alarm.ui.alarmimagesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;

/**
 * Native graphics make PNG files decode to real pixels, so the preview's colour can be read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WakeUpImageTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void wakeUpImageIsPickedOnceUnlockedAndResetToTheDefault() throws Exception {
        // Back closes what launchAfterTutorial shows, and settle then gives the main screen with
        // its slide menu.
        mApp.launchAfterTutorial().onBackPressed();
        Activity main = mApp.host.settle();
        ((ListView) main.findViewById(R.id.slide_menu_list)).performItemClick(null, 4, 4);
        mApp.host.settle().findViewById(R.id.setting_action_alarmimagesetting).performClick();
        Activity screen = mApp.host.settle();
        View pick = screen.findViewById(R.id.alarm_image_action_pick);
        // The unlock mark shows while the product is not owned.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alarm_image_unlock).getVisibility());

        // Locked: the pick stops at the unlock offer, the button off until it is answered.
        pick.performClick();
        // Waits until the server has answered and the unlock offer is showing.
        AlertDialog offer = awaitDialog(null);
        // The pick button stays disabled while the offer is open, which stops a second request.
        assertFalse(pick.isEnabled());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mApp.host.settle();
        assertTrue(pick.isEnabled());
        // Declining sends nothing out of the app, so no picker was opened.
        assertTrue(mApp.host.outside.isEmpty());

        // Unlocked on the server: the pick opens the picker; the chosen image shows and is kept.
        mApp.server.grantProduct(mApp.get(AppSettings.class).getUserId(), "alarm_image");
        pick.performClick();
        // The pick first asks the server, so the picker request appears only after it answers.
        mApp.host.settleUntil(() -> !mApp.host.outside.isEmpty());
        Intent picker = mApp.host.outside.get(0);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Uri chosen = Uri.fromFile(redImage(screen));
        // Returns the red file to the screen as the picker's result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chosen));
        mApp.host.settle();
        ImageView preview = screen.findViewById(R.id.alarm_image_preview_image);
        // A red top-left pixel shows that the chosen file is what the preview displays.
        assertEquals(0xffff0000, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(chosen, mApp.get(AppSettings.class).getMorningImage());
        assertEquals("read access kept across restarts", chosen,
                screen.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // Reset, confirmed: the default background again, nothing kept.
        shadowOf(screen).clickMenuItem(R.id.menu_reset);
        mApp.host.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mApp.host.settle();
        // The preview is rebuilt from the default background resource.
        assertEquals(R.drawable.goodmorning_bg, shadowOf(preview.getDrawable()).getCreatedFromResId());
        assertNull(mApp.get(AppSettings.class).getMorningImage());
    }

    /**
     * Writes a 40 x 30 PNG filled with opaque red into the cache directory and returns the file.
     */
    private static File redImage(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "chosen.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The first dialog shown after the given one, once the server has answered. */
    private AlertDialog awaitDialog(AlertDialog before) throws InterruptedException {
        // While no dialog has appeared, the latest is null and equals a null before, so the
        // condition stops there and isShowing is not called on null.
        mApp.host.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
