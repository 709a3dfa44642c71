/*
 * Runs the alarm behind the good-morning screen. The sound player is prepared and the stream
 * volume set when the activity is created. Sound, vibration, a gradual volume ramp and an
 * auto-stop timer start only the first time the window gains focus. After that, a pause, the
 * auto-stop broadcast or destruction stops and releases them through one stop routine. The stop
 * action also opens the graph screen, while snooze schedules a later alarm and sends the task to
 * the back. Two flags coordinate the order in which focus and resume arrive.
 */
package jp.valrevio.alarm.ui.goodmorning;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.BroadcastProxy;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.Intents;
import jp.valrevio.alarm.service.SnoozeAlarmCommand;
import jp.valrevio.alarm.ui.graph.GraphActivity;

public class GoodMorningPresenterImpl extends GenericPresenter implements
        GoodMorningPresenter,
        GenericActivity.OnWindowFocusChangedListener,
        GenericActivity.OnVolumeChangedListener {

    private static final String TAG = "GoodMorningPresenterImp";

    /**
     * Bundle key under which mShownToUser survives recreation, so a restored instance that already
     * started the alarm does not start it again on its next focus.
     */
    private static final String INSTANCE_STATE_SHOWN_TO_USER
    = "SHOWN_TO_USER";

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private AlarmManager mAlarmManager;

    @Inject
    private AudioManager mAudioManager;

    @Inject
    private Vibrator mVibrator;

    @Inject
    private @Named("ALARM")
    AudioStore mAudioStore;

    /**
     * Delay between ramp steps; the ramp re-posts itself this often until the duration below has
     * passed.
     */
    @Inject
    private @Named("GoodMorningPresenterFragment_VOLUME_CHANGE_INTERVAL_IN_MILLIS")
    long mVolumeChangeIntervalInMillis;

    /**
     * Time for the player volume to climb from 0.0 to 1.0; each step's progress is elapsed uptime
     * divided by this value.
     */
    @Inject
    private @Named("GoodMorningPresenterFragment_VOLUME_CHANGE_DURATION_IN_MILLIS")
    long mVolumeChangeDurationInMillis;

    /**
     * Delay after the alarm starts before the auto-stop broadcast is scheduled to fire.
     */
    @Inject
    private @Named("GoodMorningPresenterFragment_MAX_ALARM_DURATION_IN_MILLIS")
    long mMaxAlarmDurationInMillis;

    /**
     * Stream the player plays on; its volume is set from the settings and it becomes the
     * activity's hardware-volume stream.
     */
    @Inject
    private @Named("GoodMorningPresenterFragment_TARGET_AUDIO_STREAM")
    int mTargetAudioStream;

    @Inject
    @ContextScoped
    private GoodMorningView mView;

    /**
     * Current ramp task; setting it to null makes the next scheduled run return without
     * re-posting, which is how the ramp stops.
     */
    private Runnable mVolumeChanger;
    /**
     * Null when preparation failed or after the alarm has been stopped and released; every use
     * checks for null first.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Becomes true on the first window focus, when the alarm starts; from then on a pause stops
     * the alarm and a resume may relabel the stop button.
     */
    private boolean mShownToUser = false;
    /**
     * When set, the next onResume leaves the stop button text unchanged; set by snooze and by
     * focus arriving before resume, and cleared on each resume once shown.
     */
    private boolean mSkipNextAutoTransition;

    /**
     * Kept so the pending auto-stop alarm can be cancelled; null when none is pending.
     */
    private PendingIntent mLastCancelerIntent;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(INSTANCE_STATE_SHOWN_TO_USER, mShownToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Detect if this instance is restored by a system.
        if (savedInstanceState != null) {
            mShownToUser = savedInstanceState.getBoolean(
                    INSTANCE_STATE_SHOWN_TO_USER, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup snooze button.
        mView.setSnoozeEnabled(mAppSettings.isAlarmSnoozeEnabled());

        Uri imageUri = mAppSettings.getMorningImage();
        mView.setBackgroundImage(imageUri, R.drawable.goodmorning_bg);

        // Prepare alarm sound.
        if ((mMediaPlayer = prepareMediaPlayer(
                mAudioStore.getContentAt(mAppSettings.getAlarmSoundIndex()),
                mTargetAudioStream)) != null) {
            // Prepare sound volume (the setting is a percentage).
            int maxVolume = mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_ALARM);
            // The maximum is read from the alarm stream but applied to mTargetAudioStream; for
            // example, a maximum of 7 and a setting of 50 gives round(3.5) = 4.
            int volume = Math.round(maxVolume
                    * (mAppSettings.getAlarmSoundVolume() * 0.01f));

            mAudioManager.setStreamVolume(mTargetAudioStream, volume, 0);

            // Hardware volume keys adjust this same stream while the screen is showing.
            getActivity().setVolumeControlStream(mTargetAudioStream);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop the alarm forcibly.
        stopAlarmInternal();
    }

    private void startAutoAlarmCanceler() {
        // Cancel an alarm automatically if the max duration has come.
        long triggerAtTime =
                SystemClock.elapsedRealtime() + mMaxAlarmDurationInMillis;

        Intent intent = new Intent(Intents.ACTION_CANCEL_MORNING_ALARM);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same action, and the new
        // one is kept for later cancellation.
        mLastCancelerIntent = PendingIntent.getBroadcast(getActivity(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
                mLastCancelerIntent);
    }

    private void stopAutoAlarmCanceler() {
        // Nothing to cancel when the canceler never started or has already been stopped.
        if (mLastCancelerIntent == null) {
            return;
        }

        // Cancel the preset alarm.
        mAlarmManager.cancel(mLastCancelerIntent);
        mLastCancelerIntent = null;
    }

    /**
     * Prepares synchronously and returns a ready player, or null; on either caught failure the
     * player is released before returning.
     */
    private MediaPlayer prepareMediaPlayer(Content content, int streamType) {
        final MediaPlayer mp = new MediaPlayer();

        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Play the alarm sound.
                mp.start();
            }
        });

        // Set up the media player to replay continuously
        // so that don't have to consider the duration of the alarm sound.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });

        // Setup alarm sound.
        try {
            mp.setAudioStreamType(streamType);
            mAudioStore.setDataSource(mp, content);
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mp.release();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
            return null;
        }

        return mp;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume(). mShownToUser: " + mShownToUser
                + ", mSkipNextAutoTransition: " + mSkipNextAutoTransition);

        // A resume after the alarm was shown follows a pause that stopped it, so the stop button
        // is relabelled to the graph text unless the flag asks to skip this once.
        if (mShownToUser) {
            if (!mSkipNextAutoTransition) {
                mView.changeTextStopBtn();
            }

            // Cleared here so a skip applies to a single resume only.
            mSkipNextAutoTransition = false;
        }

        // Register base receiver to cancel an alarm.
        mGlobalBroadcastProxy.registerReceiver(mMorningAlarmCanceler,
                new IntentFilter(Intents.ACTION_CANCEL_MORNING_ALARM));

    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause(). mShownToUser: " + mShownToUser
                + ", mSkipNextAutoTransition: " + mSkipNextAutoTransition);

        // Stop the alarm sound.
        if (mShownToUser) {
            stopAlarmInternal();
        }

        // De-register base receiver to cancel an alarm.
        mGlobalBroadcastProxy.unregisterReceiver(mMorningAlarmCanceler);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged(). hasFocus: " + hasFocus);

        // Only the first focus starts the alarm; later focus changes, and a restored instance
        // whose flag is already set, do nothing.
        if ((!mShownToUser) && hasFocus) {
            mShownToUser = true;

            // Start the alarm sound
            startAlarmInternal();

            // Skip the next resume transition if focus came before resuming.
            if (!isResumed()) {
                mSkipNextAutoTransition = true;
            }
        }
    }

    @Override
    public void stopAlarm() {
        // Everything is stopped first, then the graph screen is brought forward.
        stopAlarmInternal();
        navigateToGraph();
    }

    private void startAlarmInternal() {
        // Start the alarm sound.
        if (mMediaPlayer != null) {
            // Play the alarm sound.
            mMediaPlayer.start();

            // Start to turn up the volume automatically.
            startTurningUpVolume();

            // Cancel alarm if the max duration has come.
            startAutoAlarmCanceler();
        }

        // Start vibration.
        if (mAppSettings.isAlarmVibrationEnabled()) {
            // Pattern in ms: wait 200, vibrate 100, pause 100, vibrate 500; repeat index 0 loops
            // it until cancel() in stopAlarmInternal.
            long[] vibratePattern = new long[] { 200, 100, 100, 500 };
            mVibrator.vibrate(vibratePattern, 0);
        }
    }

    private void stopAlarmInternal() {
        // Stop vibration.
        mVibrator.cancel();

        // Stop alarm canceler.
        stopAutoAlarmCanceler();

        // Stop the alarm sound.
        MediaPlayer mp = mMediaPlayer;
        mMediaPlayer = null;

        if (mp != null) {
            // stop() is called only while playing; release() follows in every case.
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
        }
    }

    private void navigateToGraph() {
        Intent intent = new Intent(getActivity(), GraphActivity.class);
        // CLEAR_TOP reuses a graph activity already in the task and closes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The first step runs at once with progress near 0.0, then one step runs per interval; for
     * example, a 10000 ms duration with a 1000 ms interval sets about 0.1, 0.2 and so on, and
     * stops after a step reaches 1.0.
     */
    private void startTurningUpVolume() {
        mVolumeChanger = new Runnable() {
            // Handler delays are based on uptime, so progress is measured
            // with the same clock.
            private final Handler mHandler = new Handler();
            private final long mBaseTime = SystemClock.uptimeMillis();

            @Override
            public void run() {
                // The field is read on each run, so stopTurningUpVolume can cancel without
                // removing the already posted callback.
                Runnable mySelf = mVolumeChanger;
                if (mySelf == null) {
                    return; // Canceled.
                }

                if (getActivity() == null) {
                    return; // Detached from an activity.
                }

                // Change the volume.
                long currentTime = SystemClock.uptimeMillis();
                float progress = (float) (currentTime - mBaseTime)
                        / mVolumeChangeDurationInMillis;
                setVolume(progress);

                // Register next volume changer if the progress is not 100%.
                if (progress < 1.0f) {
                    mHandler.postDelayed(mySelf, mVolumeChangeIntervalInMillis);
                } else {
                    stopTurningUpVolume();
                }
            }
        };
        mVolumeChanger.run();
    }

    private void stopTurningUpVolume() {
        // A run that is already posted still fires once and exits at its null check.
        mVolumeChanger = null;
    }

    /**
     * Sets the player's own left and right volume, which scales within the stream volume set in
     * onActivityCreated; input is clamped, so 1.3 becomes 1.0 and -0.2 becomes 0.0.
     */
    private void setVolume(float volume) {
        final MediaPlayer mp = mMediaPlayer;

        if (mp == null) {
            return;
        }

        // Take float value from 0.0 to 1.0.
        float nVolume = Math.max(0.0f, Math.min(volume, 1.0f));
        mp.setVolume(nVolume, nVolume);

        Log.d("GoodMorningPresenterImpl", "volume has been changed to " + Float.toString(nVolume)
                + ".");
    }

    /**
     * Handles the auto-stop broadcast: it stops sound and vibration but, unlike stopAlarm, stays
     * on this screen.
     */
    final BroadcastReceiver mMorningAlarmCanceler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intents.ACTION_CANCEL_MORNING_ALARM.equals(intent.getAction())) {
                stopAlarmInternal();
            }
        }
    };

    @Override
    public void onVolumeChanged(int streamType) {
        // Any reported volume change ends the ramp so it stops overriding the user's choice; the
        // player keeps its last ramp volume.
        stopTurningUpVolume();
    }

    @Override
    public void snooze() {
        // Keeps the coming resume from relabelling the stop button; the pause caused by moving to
        // the back stops the alarm if it has been shown.
        mSkipNextAutoTransition = true;

        long triggerAtTime = SystemClock.elapsedRealtime() +
                mAppSettings.getSnoozeInterval() /* minutes*/* 60 * 1000;

        // The WAKEUP variant wakes the device for the snoozed alarm.
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
                SnoozeAlarmCommand.newPendingIntent(getActivity()));

        // Move back ward.
        getActivity().moveTaskToBack(true);
    }

    /**
     * Delivers the auto-stop broadcast to mMorningAlarmCanceler between onResume and onPause.
     */
    @Inject
    @Named("GLOBAL")
    BroadcastProxy mGlobalBroadcastProxy;
}
