/*
 * Runs the app through the main screen's Start and the notice screen into the good-night screen,
 * then checks what a started night leaves behind: the started flag in settings, a sleep-depth
 * header row, the foreground service's notification, an RTC_WAKEUP alarm at the computed wake-up
 * time and a held wake lock. Each test begins with startNight, which drives that whole path and
 * returns the screen left on top. The tests then act on that night: they feed accelerometer
 * readings to the tracker, loop the sleep music and interrupt it with a call, or cancel the night.
 * Results are read back through the application's content resolver, files and system-service
 * shadows.
 */
package jp.valrevio.alarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.impl.GoodNightMusicLooper;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthHeaderColumns;
import jp.valrevio.alarm.ui.goodnight.GoodNightActivity;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.ui.notice.NoticeActivity;
import jp.valrevio.alarm.widget.TimePicker;

/** The night from the main screen's Start: tracking, sleep music and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class NightTest {

    /**
     * Supplies, per test, the app objects (get), the test server and the host whose settle runs
     * pending work and returns the activity on top.
     */
    @Rule
    public final AppRule mApp = new AppRule();

    /**
     * The Robolectric application whose content resolver, files and system services the assertions
     * read.
     */
    private final Application mApplication = RuntimeEnvironment.getApplication();

    /** Main screen, wake-up at 6:30, Start, the notice's button: the good-night screen. */
    private Activity startNight() {
        // the information pop-up declined before, so the main screen is on top
        mApp.get(AppSettings.class).addDeclineInformation(
                "http://127.0.0.1:" + mApp.server.getPort() + "/pages/message.html");
        // Returns the main screen directly, because the information page was marked as declined
        // before launch.
        Activity main = mApp.launchAfterTutorial();
        TimePicker picker = main.findViewById(R.id.main_ui_timepicker);
        // Set as 6 and 30, the time must come back as the zero-padded "06:30" on both the notice
        // and the good-night screens.
        picker.setCurrentHour(6);
        picker.setCurrentMinute(30);
        main.findViewById(R.id.main_action_start).performClick();
        // The Start click only queues work; settle runs it and hands back the notice screen that
        // is now on top.
        Activity notice = mApp.host.settle();
        assertTrue(notice instanceof NoticeActivity);
        assertEquals("06:30", ((TextView) notice.findViewById(R.id.notice_wakeup_time)).getText().toString());
        notice.findViewById(R.id.notice_action_start).performClick();
        // Callers check the type themselves; the cancel test later compares this same instance
        // against the screen that is on top.
        return mApp.host.settle();
    }

    /**
     * Selects the rows under the given provider path that belong to one night; for example,
     * query("sleepdepth", 5) passes the argument "5" to the header_id=? filter. The caller must
     * close the cursor, as the try-with-resources blocks do.
     */
    private Cursor query(String path, long headerId) {
        return mApplication.getContentResolver().query(
                android.net.Uri.parse("content://jp.valrevio.alarm.sleepdepth/" + path),
                null, "header_id=?", new String[] { Long.toString(headerId) }, null);
    }

    @Test
    public void setWakeUpTimeAndStartTheNight() {
        Activity goodNight = startNight();

        assertTrue(goodNight instanceof GoodNightActivity);
        assertEquals("06:30", ((TextView) goodNight.findViewById(R.id.goodnight_wakeup_time)).getText().toString());
        // As a device shows the window on top, the clock in it ticks.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(goodNight.getWindow().getDecorView().getViewRootImpl(),
                "handleAppVisibility", org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs the posted clock update, so the time label has text by the assertion that follows.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((TextView) goodNight.findViewById(R.id.goodnight_time)).getText().length() > 0);
        AppSettings settings = mApp.get(AppSettings.class);
        assertTrue(settings.isAlarmStarted());
        // Looks the header up by the id that settings now hold as the current sleep; exactly one
        // row proves the night was recorded when it started.
        try (Cursor header = mApplication.getContentResolver().query(ContentUris.withAppendedId(
                SleepDepthHeaderColumns.CONTENT_URI, settings.getCurrentSleepId()), null, null, null, null)) {
            assertEquals(1, header.getCount());
        }
        // The service is found in the host's map by its class; its shadow keeps the notification
        // it passed when it went into the foreground.
        assertNotNull(shadowOf(mApp.host.services.get(ForegroundZeroAlarmService.class).get()).getLastForegroundNotification());
        // One notification in total, so the foreground one is not joined by any other.
        assertEquals(1, shadowOf(mApplication.getSystemService(NotificationManager.class)).size());
        ScheduledAlarm alarm = shadowOf(mApplication.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger time is recomputed from the asleep time that settings store, so it matches
        // whatever the alarm model derives from 06:30.
        assertEquals(settings.getAlarm().calculateAlarmTimeInMillis(settings.getCurrentAsleepTime()), alarm.getTriggerAtMs());
        // the CPU stays awake through the night for the tracking
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void trackSleep() {
        Activity goodNight = startNight();
        long sleepId = mApp.get(AppSettings.class).getCurrentSleepId();
        SensorManager sensors = mApplication.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The indicator's colour reports motion: red right after a reading, white once the flash
        // is over.
        ColorDrawable indicator = (ColorDrawable) goodNight.findViewById(R.id.body_motion_indicator).getBackground();

        // the phone tilts back and forth: four moves, 100 ms apart
        for (int i = 1; i <= 4; i++) {
            // Spaces the readings 100 ms apart in looper time, more than the flash lasts, so each
            // reading starts a flash of its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The y value alternates with i: 3, 0, 3, 0 for i = 1 to 4, and z stays at gravity, so
            // each reading differs from the one before it.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                    new float[] { 0f, i % 2 * 3f, 9.8f }).build());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0xffff0000, indicator.getColor());
        }
        // Fifty quiet milliseconds after the last reading are enough for the flash to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0xffffffff, indicator.getColor());

        // The minute tick makes the tracker write one sample for the readings gathered so far.
        mApplication.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        mApp.host.settle();
        try (Cursor sample = query("sleepdepth", sleepId)) {
            assertEquals(1, sample.getCount());
            sample.moveToFirst();
            // each move counts 1.75
            assertEquals(7, sample.getInt(sample.getColumnIndexOrThrow("body_motion")));
        }
        // time, x, y, z for each reading
        assertEquals(4 * 20, mApplication.getFileStreamPath("accelerometer_" + sleepId).length());

        // a screen closed while its indicator flashes: the flash's end finds no view to reset
        ActivityController<GoodNightActivity> closing = Robolectric.buildActivity(GoodNightActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[] { 0f, 3f, 9.8f }).build());
        shadowOf(Looper.getMainLooper()).idle();
        // Destroyed inside the 50 ms flash, so the flash's end runs after the screen's views are
        // gone.
        closing.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The test reaching this check shows that ending the flash on a destroyed screen does not
        // throw, and the first screen's indicator still returns to white.
        assertEquals(0xffffffff, indicator.getColor());
    }

    @Test
    public void aSleepMusicThatCannotBeReadLeavesNothingBehind() {
        AppSettings settings = mApp.get(AppSettings.class);
        // kaimin_02 counts as downloaded, but its file cannot be read
        assertTrue(mApplication.getFileStreamPath("kaimin_02").mkdir());
        // Index 2 selects that kaimin_02 track as the night's sleep music.
        settings.setMusicIndex(2);
        startNight();
        // After the failed start, no music-looper receiver may remain registered on the
        // application.
        assertTrue(shadowOf(mApplication).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof GoodNightMusicLooper));
    }

    @Test
    public void sleepMusicLoopsForItsDurationAndPausesDuringACall() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every player as it is created; the newest one is taken as the sleep music.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppSettings settings = mApp.get(AppSettings.class);
        settings.setMusicIndex(1);
        // Duration index 0 is the ten-minute duration that the stop alarm is checked against
        // below.
        settings.setMusicDurationIndex(0);
        startNight();

        MediaPlayer music = players.get(players.size() - 1);
        assertTrue(music.isPlaying());
        // the one-second track has ended several times and still plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(music.isPlaying());

        TelephonyManager phone = mApplication.getSystemService(TelephonyManager.class);
        // A ringing call must pause the music, and the idle state must resume it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(music.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(music.isPlaying());

        // the stop comes ten minutes (the first duration) after the night started
        ScheduledAlarm stop = shadowOf(mApplication.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(alarm -> alarm.getType() == AlarmManager.ELAPSED_REALTIME).findFirst().get();
        // Wall-clock time left to the stop is compared with elapsed-realtime time left, within 15
        // s because the two clocks differ. For example, with the night started 2 s ago, about
        // 598000 ms should remain.
        assertEquals(settings.getCurrentAsleepTime() + 10 * 60_000L - System.currentTimeMillis(),
                stop.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime(), 15_000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Sends the stop's pending intent directly after the ten minutes have passed.
        stop.operation.send();
        mApp.host.settle();
        // END means the player was released, not merely paused.
        assertSame(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void cancelTheNightFromTheGoodNightScreen() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        mApp.get(AppSettings.class).setMusicIndex(1);
        Activity goodNight = startNight();
        long sleepId = mApp.get(AppSettings.class).getCurrentSleepId();
        // the sleep music turned off in the settings while it plays
        mApp.get(AppSettings.class).setMusicIndex(0);

        goodNight.findViewById(R.id.goodnight_action_cancel).performClick();
        mApp.host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertSame(goodNight, mApp.host.settle());
        assertTrue(mApp.get(AppSettings.class).isAlarmStarted());

        goodNight.findViewById(R.id.goodnight_action_cancel).performClick();
        mApp.host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(mApp.host.settle() instanceof MainActivity);

        assertFalse(mApp.get(AppSettings.class).isAlarmStarted());
        // The host drops the service from its map once it has stopped.
        assertNull(mApp.host.services.get(ForegroundZeroAlarmService.class));
        assertEquals(0, shadowOf(mApplication.getSystemService(NotificationManager.class)).size());
        // Both the wake-up alarm and the music's stop alarm are gone.
        assertTrue(shadowOf(mApplication.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        assertSame("the music stops with the night", ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        // a night of a few seconds is not kept
        try (Cursor header = mApplication.getContentResolver().query(ContentUris.withAppendedId(
                SleepDepthHeaderColumns.CONTENT_URI, sleepId), null, null, null, null)) {
            assertEquals(0, header.getCount());
        }
    }
}
