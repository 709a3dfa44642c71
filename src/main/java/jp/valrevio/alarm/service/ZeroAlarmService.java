/*
 * onCreate takes the wake lock first, then schedules the fire alarm, then starts tracking.
 * onDestroy stops tracking before releasing the lock, so the CPU stays awake while those
 * components start and stop. Subclasses get this behaviour by calling super in their own
 * callbacks. START_STICKY asks the system to recreate the service after it is killed, which reruns
 * onCreate and schedules the alarm again.
 */
package jp.valrevio.alarm.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Date;

import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportService;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.AudioLooper;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.BodyMotionTracker;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.SleepDepthReceiver;
import jp.valrevio.alarm.model.SleepDepthTracker;

/**
 * Base service that schedules the alarm, holds a wake lock and runs the sleep trackers and
 * music loop for the service's whole lifetime.
 */
public abstract class ZeroAlarmService extends LifecycleCallbacksSupportService {

    private static final String TAG = "ZeroAlarmService";

    @Inject
    private PowerManager mPowerManager;

    @Inject
    private SleepDepthReceiver mSleepDepthReceiver;

    @Inject
    private SleepDepthTracker mSleepDepthTracker;

    @Inject
    private BodyMotionTracker mBodyMotionTracker;

    @Inject
    @Named("MUSIC")
    private AudioStore mAudioStore;

    @Inject
    private AudioLooper mAudioLooper;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private AlarmManager mAlarmManager;

    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // The lock is not reference-counted, so the single release in onDestroy frees it no matter
        // how often it was acquired.
        mWakeLock.setReferenceCounted(false);
        // Acquired without a timeout, so it is held until onDestroy.
        mWakeLock.acquire();

        requestFireAlarmAtAlarmTime();

        startTracking();
    }

    private void requestFireAlarmAtAlarmTime() {
        // The alarm time is computed from the stored alarm and the current asleep time.
        long alarmTime = mAppSettings.getAlarm().calculateAlarmTimeInMillis(mAppSettings.getCurrentAsleepTime());
        // RTC_WAKEUP wakes the device at this wall-clock time. The pending intent carries the
        // current sleep id so FireAlarmCommand can drop alarms from older sessions.
        mAlarmManager.set(
                AlarmManager.RTC_WAKEUP,
                alarmTime,
                FireAlarmCommand.newPendingIntent(this, mAppSettings.getCurrentSleepId()));
        Log.d(TAG, "Alarm: " + new Date(alarmTime).toString());
    }

    @Override
    public void onDestroy() {
        stopTracking();
        mWakeLock.release();
        super.onDestroy();
    }

    private void startTracking() {
        mSleepDepthReceiver.startReceive();
        mSleepDepthTracker.startTrack();
        mBodyMotionTracker.startTrack();

        // Music loops only when selected; the stored index picks the content from the MUSIC audio
        // store.
        if (mAppSettings.isMusicSelected()) {
            Content music = mAudioStore.getContentAt(mAppSettings.getMusicIndex());
            mAudioLooper.startLoop(music);
        }
    }

    private void stopTracking() {
        mSleepDepthReceiver.stopReceive();
        mSleepDepthTracker.stopTrack();
        mBodyMotionTracker.stopTrack();

        // stopLoop does nothing unless a loop runs, so a setting changed while running cannot
        // leave the music playing.
        mAudioLooper.stopLoop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is controlled only through start and stop.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
