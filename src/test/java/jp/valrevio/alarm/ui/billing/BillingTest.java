/*
 * Drives the alarm-sound list through a paid purchase. While the server refuses the receipt, a
 * purchase the store reports as paid still leaves the sound locked. A later restore on the billing
 * screen unlocks what the server has been granted for the user. The dialogs are walked in a fixed
 * order by title with the shared await and click helpers, so each click answers the dialog that
 * the preceding await found.
 */
package jp.valrevio.alarm.ui.billing;

import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.await;
import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void aPaidPurchaseNeedsTheServerAndARestoreUnlocksWhatTheServerHolds() {
        // Back past the first screen, then into the alarm settings; the row at index 2 is the one
        // whose dialog is titled Download Crystal.
        mApp.launchAfterTutorial().onBackPressed();
        mApp.host.settle().findViewById(R.id.main_action_alarmsetting).performClick();
        Activity screen = mApp.host.settle();
        ListView list = screen.findViewById(R.id.view_fragment);

        // The store reports the purchase paid, but the server refuses its receipt: still locked.
        BillingClient.givePurchase(new Purchase("alarm_02", "signature", "{\"productId\":\"alarm_02\"}"));
        list.getChildAt(2).findViewById(R.id.dl_btn).performClick();
        await(mApp, "Download Crystal");
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Network error");
        // While the error shows, the billing screen is still on top; only after dismissing it does
        // the alarm-setting screen come back and ask to check the unlock.
        assertTrue(mApp.host.top() instanceof BillingActivity);
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Check the unlock");
        assertEquals(screen, mApp.host.top());
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Download Crystal");

        // Bought before: the billing screen offers a restore, which unlocks what the server holds.
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Restore purchase");
        // The grant lands after the restore dialog opens and before it is confirmed, so the
        // restore has to ask the server at confirm time to see it.
        mApp.server.grantProduct(mApp.get(AppSettings.class).getUserId(), "alarm_02");
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Upgrade complete");
        assertEquals(Collections.singletonList("alarm_02"), mApp.get(AppSettings.class).getUser().getProductKeys());
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Check the unlock");
        assertEquals(screen, mApp.host.top());
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        // The dialog now offers the download itself with its size, which shows the sound counts as
        // unlocked.
        assertEquals("Download \"Crystal\" (0.83 MB)?", shadowOf(await(mApp, "Download")).getMessage());
    }
}
