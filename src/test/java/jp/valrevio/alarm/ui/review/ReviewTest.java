/*
 * Tests when the review pop-up appears: only for a user the server says owns upgrade_all, a day
 * after the tutorial, on coming back to the app. The app reads the real clock, so past events are
 * made by writing earlier times into its shared preferences. Choosing later, or leaving the
 * pop-up, holds it back for two days, while never stops it for good. Each return to the app is
 * simulated with comeBackAfter one minute.
 */
package jp.valrevio.alarm.ui.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * Milliseconds in a day, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public final AppRule mApp = new AppRule();

    /** The settings' stored times: the clock is the real one, so the past is written here. */
    private static void setTime(String key, long ago) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("valrevio_pref", 0);
        // commit writes the value at once, so the next launch or return reads it.
        prefs.edit().putLong(key, System.currentTimeMillis() - ago).commit();
    }

    /** A user who bought upgrade_all and did the tutorial a day ago comes back to the app. */
    private Activity ownerComesBackADayAfterTheTutorial() {
        AppSettings settings = mApp.get(AppSettings.class);
        // The message page is declined up front, so no information pop-up covers the main screen.
        settings.addDeclineInformation("http://127.0.0.1:" + mApp.server.getPort() + "/pages/message.html");
        Activity main = mApp.launchAfterTutorial();
        // Tutorial completion is moved one day and one minute back, just past the one-day mark.
        setTime("instruction_completed_time", DAY + 60_000);
        assertTrue("not before the app knows of upgrade_all", main instanceof MainActivity);
        // The grant comes after the first launch; a full close and relaunch follows.
        mApp.server.grantProduct(settings.getUserId(), "upgrade_all");
        main.onBackPressed();
        assertNull(mApp.host.settle());
        assertTrue(mApp.host.launch() instanceof MainActivity);
        // The relaunch itself shows the main screen; the pop-up only comes on the return a minute
        // later.
        return mApp.host.comeBackAfter(Duration.ofMinutes(1));
    }

    /**
     * Presses the given review button, expects the main screen, and returns whatever the next
     * return a minute later shows.
     */
    private Activity answer(int button) {
        mApp.host.top().findViewById(button).performClick();
        Activity main = mApp.host.settle();
        assertTrue(main instanceof MainActivity);
        return mApp.host.comeBackAfter(Duration.ofMinutes(1));
    }

    @Test
    public void reviewPopupForUpgradeAllOwnersADayAfterTheTutorialLaterThenWrite() {
        assertTrue(ownerComesBackADayAfterTheTutorial() instanceof ReviewActivity);
        assertTrue("later: not again within two days", answer(R.id.review_action_later) instanceof MainActivity);
        // Moving review_later two days back makes the later choice run out.
        setTime("review_later", 2 * DAY);
        assertTrue(mApp.host.comeBackAfter(Duration.ofMinutes(1)) instanceof ReviewActivity);
        assertTrue("written: never again", answer(R.id.review_action_write) instanceof MainActivity);
        Intent store = mApp.host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=jp.valrevio.alarm"));
    }

    @Test
    public void leavingTheReviewCountsAsLaterAndNeverStopsIt() {
        Activity review = ownerComesBackADayAfterTheTutorial();
        // Back from the pop-up acts like later: the next return shows the main screen, and two
        // days on the pop-up is back.
        review.onBackPressed();
        mApp.host.settle();
        assertTrue(mApp.host.comeBackAfter(Duration.ofMinutes(1)) instanceof MainActivity);
        setTime("review_later", 2 * DAY);
        assertTrue(mApp.host.comeBackAfter(Duration.ofMinutes(1)) instanceof ReviewActivity);
        answer(R.id.review_action_never);
        // Even nine days past the last later, the never choice keeps the pop-up away.
        setTime("review_later", 9 * DAY);
        assertTrue(mApp.host.comeBackAfter(Duration.ofMinutes(1)) instanceof MainActivity);
    }
}
