/*
 * Drives whole nights in Robolectric, with auto-scheduled alarms and the app's clock moved by
 * idling the main looper, and checks how the night ends. startNight sets the wake-up time a given
 * number of minutes ahead and starts the night, advanceTo moves the clock to a target time and
 * returns the screen on top, and motion stands in for the tracker by broadcasting one minute's
 * body-motion count. The tests check a smart wake-up that comes early once motion rises, ringing
 * with its volume ramp and vibration, the snooze cycle, the half-hour silence and nights too short
 * for an early ring. restartAt wipes the service and the alarms and sends the boot broadcast,
 * which is then used to check whether the night is restored or finished.
 */
package jp.valrevio.alarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.BodyMotion;
import jp.valrevio.alarm.model.SystemSettings;
import jp.valrevio.alarm.ui.goodmorning.GoodMorningActivity;
import jp.valrevio.alarm.ui.graph.GraphActivity;
import jp.valrevio.alarm.ui.graph.page.GraphPageViewFragment;

/**
 * Job 5: the alarm fires in light sleep before the set time, or at it, and the good-morning screen
 * rings. Job 7: after a restart the night goes on while its alarm is ahead, else it is finished.
 */
@RunWith(RobolectricTestRunner.class)
// The app reads the time through FacadeSystemSettings: instrumented, it reads the device's clock.
@Config(instrumentedPackages = "jp.valrevio.alarm.model.impl")
public class WakeUpTest {

    /**
     * One minute in milliseconds, 60000.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    @Rule
    public final AppRule mApp = new AppRule();

    private AppSettings mSettings;
    /**
     * Always the player created last, so after a second ring it points at the new player and not
     * the first one.
     */
    private MediaPlayer mPlayer;
    /**
     * The application's alarm manager; its shadow lists and cancels the scheduled alarms.
     */
    private final AlarmManager mAlarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() {
        mSettings = mApp.get(AppSettings.class);
        // As a device does: alarms go off as the clock passes them.
        ShadowAlarmManager.setAutoSchedule(true);
        // Keeps the newest player, so each ringing screen's player can be reached without
        // searching for it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
    }

    private long now() {
        // Gives the time as the app sees it, so every wait below is measured against the app's own
        // clock.
        return mApp.get(SystemSettings.class).currentTimeMillis();
    }

    /** Starts a night with the wake-up time the given minutes ahead; returns when it started. */
    private long startNight(int alarmInMinutes) {
        Calendar alarm = Calendar.getInstance();
        // Only the hour and minute are kept, so the seconds are dropped. For example, at 10:15:40
        // with 60 minutes ahead, the alarm is set for 11:15, 40 s short of an hour.
        alarm.setTimeInMillis(now() + alarmInMinutes * MINUTE);
        mSettings.setAlarmAt(alarm.get(Calendar.HOUR_OF_DAY), alarm.get(Calendar.MINUTE));
        mApp.launchAfterTutorial();
        // Starts the night through settings directly instead of the Start button, and skips the
        // notice screen.
        mSettings.startAlarm();
        mApp.host.settle();
        assertTrue(mSettings.isAlarmStarted());
        // The returned asleep time is the base for the wake-up time and for the minute windows
        // that motion reports.
        return mSettings.getCurrentAsleepTime();
    }

    private Activity advanceTo(long time) {
        // Idles zero when the target has already passed, because a negative wait is not allowed.
        ShadowLooper.idleMainLooper(Math.max(0, time - now()), TimeUnit.MILLISECONDS);
        return mApp.host.settle();
    }

    /** The body-motion tracker's report of one minute of the night. */
    private void motion(long asleepTime, int minute, int count) {
        // Minute 1 covers the span from the asleep time to one minute after it; minute 3, for
        // example, covers the span from 2 to 3 minutes after falling asleep.
        long start = asleepTime + (minute - 1) * MINUTE;
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("jp.valrevio.alarm.action.BODY_MOTION")
                        .putExtra("jp.valrevio.alarm.extra.BODY_MOTION", new BodyMotion(start, start + MINUTE, count)));
    }

    @Test
    public void smartWakeUpRingsInLightSleepBeforeTheSetTimeAndStopShowsTheNight() {
        mSettings.setAlarmSoundVolume(80);
        mSettings.setAlarmVibrationEnable(true);
        long asleep = startNight(60);
        long alarmTime = mSettings.getAlarm().calculateAlarmTimeInMillis(asleep);
        // The first alarm scheduled is the wake-up alarm at the computed time.
        assertEquals(alarmTime, shadowOf(mAlarmManager).peekNextScheduledAlarm().triggerAtTime);

        // Deep sleep, then the sleeper stirs within the last half hour.
        Activity top = null;
        int minute = 0;
        // Reports one minute at a time for up to 60 minutes, stopping as soon as the good-morning
        // screen is on top.
        while (!(top instanceof GoodMorningActivity) && minute < 60) {
            minute++;
            // Moves the clock to the end of the minute before reporting it, as a tracker would.
            ShadowLooper.idleMainLooper(asleep + minute * MINUTE - now(), TimeUnit.MILLISECONDS);
            // No motion for the first 40 minutes stands for deep sleep; 60 moves per minute after
            // that stands for light sleep.
            motion(asleep, minute, minute <= 40 ? 0 : 60);
            top = mApp.host.settle();
        }
        long firedAt = now();
        // Firing after minute 40 but before the set time shows that the rise in motion, and not
        // the clock, caused the ring.
        assertTrue("fired early, in light sleep: minute " + minute, minute > 40 && firedAt < alarmTime);

        // The night is closed: no alarm left, the service stopped.
        assertFalse(mSettings.isAlarmStarted());
        assertTrue(shadowOf(mAlarmManager).getScheduledAlarms().stream().noneMatch(a -> a.type == AlarmManager.RTC_WAKEUP));
        assertFalse(mApp.host.services.containsKey(ForegroundZeroAlarmService.class));

        // Ringing: the alarm sound looping on the alarm stream at its volume, ramping up; vibrating.
        AudioManager audio = (AudioManager) top.getSystemService(Context.AUDIO_SERVICE);
        // The stream is set to 80% of its maximum, rounded; with 7 steps that is 5.6, which rounds
        // to 6.
        assertEquals(Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) * 0.8f),
                audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(mPlayer.isPlaying());
        float early = shadowOf(mPlayer).getLeftVolume();
        advanceTo(now() + 30_000);
        // The left volume starts below full and reaches full within 30 s, which shows the ramp.
        assertTrue(early < 1f && shadowOf(mPlayer).getLeftVolume() == 1f);
        Vibrator vibrator = (Vibrator) top.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Stop ends the ringing and opens the graph of the night.
        top.findViewById(R.id.goodmorning_action_stop).performClick();
        Activity graph = mApp.host.settle();
        assertTrue(graph instanceof GraphActivity);
        assertFalse(mPlayer.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        // One page, because this is the only recorded night.
        assertEquals(1, ((ViewPager) graph.findViewById(R.id.view_pager)).getAdapter().getCount());
        Bundle night = ((FragmentActivity) graph).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GraphPageViewFragment).findFirst().get().getArguments();
        assertEquals(mSettings.getCurrentSleepId(), night.getLong("_id"));
        // The night's wake-up time was written when the alarm rang, within a minute of it.
        assertTrue("closed when it rang", Math.abs(night.getLong("wake_up_time") - firedAt) < MINUTE);
    }

    @Test
    public void atTheSetTimeItRingsOverTheWakeUpImageThenSnoozeRingsAgainAndHalfAnHourSilencesIt() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "morning.png");
        try (OutputStream out = new FileOutputStream(image)) {
            // A blank 40 x 30 PNG in the app's files is enough to count as a wake-up image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mSettings.setMorningImage(Uri.fromFile(image));
        long asleep = startNight(40);
        long alarmTime = mSettings.getAlarm().calculateAlarmTimeInMillis(asleep);

        Activity morning = advanceTo(alarmTime);
        assertTrue(morning instanceof GoodMorningActivity);
        assertTrue(now() >= alarmTime && mPlayer.isPlaying());
        // With an image set, the label stays hidden; the no-image test below expects it to show.
        assertEquals(View.INVISIBLE, morning.findViewById(R.id.goodmorning_label).getVisibility());

        MediaPlayer first = mPlayer;
        morning.findViewById(R.id.goodmorning_action_snooze).performClick();
        mApp.host.settle();
        assertFalse("the task went behind: silent", first.isPlaying());
        // Peeking the next alarm shows the snooze, scheduled to wake the device.
        assertEquals("the snooze wakes the device", AlarmManager.ELAPSED_REALTIME_WAKEUP,
                shadowOf(mAlarmManager).peekNextScheduledAlarm().type);
        long snoozed = now();
        advanceTo(snoozed + 4 * MINUTE);
        // At four minutes no new player has been created, so the snooze has not rung yet.
        assertTrue("not yet", mPlayer == first);
        Activity again = advanceTo(snoozed + 5 * MINUTE);
        // The second ring opens a new good-morning screen instead of reusing the first one.
        assertTrue(again instanceof GoodMorningActivity && again != morning);
        assertTrue("rings again after the 5-minute snooze", mPlayer != first && mPlayer.isPlaying());

        advanceTo(now() + 30 * MINUTE);
        assertFalse("stops after half an hour", mPlayer.isPlaying());
        // Going silent after half an hour leaves that screen on top.
        assertTrue(mApp.host.top() == again);
    }

    @Test
    public void aNightShorterThanHalfAnHourRingsOnlyAtTheSetTimeWithoutSnoozeWhenItIsOff() {
        // The snooze button is checked as hidden at the end of this test under this index.
        mSettings.setSnoozeIntervalIndex(4);
        // Twenty minutes ahead is shorter than the half hour in which an early ring can happen.
        long asleep = startNight(20);
        long alarmTime = mSettings.getAlarm().calculateAlarmTimeInMillis(asleep);
        for (int minute = 1; minute < 20; minute++) {
            ShadowLooper.idleMainLooper(asleep + minute * MINUTE - now(), TimeUnit.MILLISECONDS);
            // Heavy motion in every minute still does not ring before the set time.
            motion(asleep, minute, 60);
            assertFalse(mApp.host.settle() instanceof GoodMorningActivity);
        }
        Activity morning = advanceTo(alarmTime);
        assertTrue(morning instanceof GoodMorningActivity);
        assertEquals(View.VISIBLE, morning.findViewById(R.id.goodmorning_label).getVisibility());
        assertEquals(View.INVISIBLE, morning.findViewById(R.id.goodmorning_action_snooze).getVisibility());
    }

    /** The process dies and the device starts again: the running service and the alarms are gone. */
    private Activity restartAt(long bootTime) {
        // Clearing the host's map stands for the killed process losing its running service.
        mApp.host.services.clear();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(mAlarmManager).getScheduledAlarms()) {
            mAlarmManager.cancel(alarm.operation);
        }
        ShadowLooper.idleMainLooper(Math.max(0, bootTime - now()), TimeUnit.MILLISECONDS);
        // The boot broadcast is what restores or finishes the night.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        return mApp.host.settle();
    }

    @Test
    public void restoreAfterRestartTracksOnWhileTheAlarmIsAheadElseFinishesTheNight() {
        long asleep = startNight(60);
        long alarmTime = mSettings.getAlarm().calculateAlarmTimeInMillis(asleep);

        // Restarting at once leaves the alarm ahead, so the night must be restored.
        restartAt(now());
        assertTrue(mSettings.isAlarmStarted());
        assertTrue(mApp.host.services.containsKey(ForegroundZeroAlarmService.class));
        // The restored alarm keeps the same trigger time as before the restart.
        assertEquals(alarmTime, shadowOf(mAlarmManager).peekNextScheduledAlarm().triggerAtTime);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The restored service shows its single notification again.
        assertEquals(1, shadowOf(notifications).getActiveNotifications().length);

        // Restarting a minute after the alarm time means the alarm was missed while the device was
        // off.
        Activity top = restartAt(alarmTime + MINUTE);
        assertFalse(mSettings.isAlarmStarted());
        assertFalse(mApp.host.services.containsKey(ForegroundZeroAlarmService.class));
        assertFalse("no alarm rings", top instanceof GoodMorningActivity);
        try (Cursor night = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://jp.valrevio.alarm.sleepdepth/header"), new String[] {"wakeup_time"}, null, null, null)) {
            assertTrue(night.moveToFirst());
            // The recorded wake-up time is the restart time, which is later than the alarm time.
            assertTrue("the night is closed after the alarm time", night.getLong(0) > alarmTime);
        }
    }
}
