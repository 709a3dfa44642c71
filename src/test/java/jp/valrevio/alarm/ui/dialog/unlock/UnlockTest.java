/*
 * Exercises the unlock dialog of a locked alarm sound in the alarm-setting list: its text and
 * price, the reward path, the purchase path through the billing screen, cancel, and a server that
 * cannot be reached. Each path starts by clicking the row's download button. The test expects that
 * button to be disabled while the dialog flow runs and enabled again once the flow ends, whatever
 * the outcome.
 */
package jp.valrevio.alarm.ui.dialog.unlock;

import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.await;
import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.ui.billing.BillingActivity;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void aLockedSoundOffersRewardPurchaseAndCancelAndStaysLocked() {
        mApp.launchAfterTutorial().onBackPressed();
        mApp.host.settle().findViewById(R.id.main_action_alarmsetting).performClick();
        Activity screen = mApp.host.settle();
        ListView list = screen.findViewById(R.id.view_fragment);

        // The server says locked, not enough points: the dialog offers the product.
        list.getChildAt(3).findViewById(R.id.dl_btn).performClick();
        AlertDialog unlock = await(mApp, "Download Aria");
        assertEquals("The alarm sound \"Aria\".", shadowOf(unlock).getMessage());
        assertEquals("Buy ($0.49)", unlock.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The row's button stays disabled while the flow is open; the asserts after each ending
        // check that the flow releases it.
        assertFalse(list.getChildAt(3).findViewById(R.id.dl_btn).isEnabled());

        // Reward: the offer wall stand-in has no offers, an error, and the flow ends.
        click(mApp, AlertDialog.BUTTON_NEUTRAL);
        await(mApp, "Network error");
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        assertTrue(list.getChildAt(3).findViewById(R.id.dl_btn).isEnabled());

        // Purchase: the billing screen for the product, unpaid; back, asked to check again: still
        // locked. Cancel ends the flow.
        list.getChildAt(3).findViewById(R.id.dl_btn).performClick();
        await(mApp, "Download Aria").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the start-for-result request reach the shadow activity
        // before it is peeked.
        shadowOf(Looper.getMainLooper()).idle();
        // The request is only recorded and the billing screen is never driven, so the purchase
        // ends unpaid and the screen goes on to ask to check the unlock.
        Intent billing = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals("alarm_03", billing.getStringExtra(BillingActivity.EXTRA_BILLING_SKU));
        // The check dialog names the same dialog title, quoted, that the purchase started from.
        assertEquals("Check whether \"Download Aria\" is unlocked now?", shadowOf(await(mApp, "Check the unlock")).getMessage());
        assertEquals(screen, mApp.host.top());
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Download Aria");
        // The negative button cancels and ends the flow with the sound still locked.
        click(mApp, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(list.getChildAt(3).findViewById(R.id.dl_btn).isEnabled());

        // The server out of reach: a network error, and the buttons come back.
        mApp.server.stop();
        list.getChildAt(3).findViewById(R.id.dl_btn).performClick();
        await(mApp, "Network error");
        assertTrue(list.getChildAt(3).findViewById(R.id.dl_btn).isEnabled());
        // The button is visible as well as enabled: the failure leaves the row as it was before
        // the click.
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.dl_btn).getVisibility());
    }
}
