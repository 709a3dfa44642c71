/*
 * Plays one piece of music on repeat until a bedtime window ends. startLoop works out how much of
 * the window is left from the recorded asleep time and the configured duration, sets the music
 * stream volume, prepares a MediaPlayer that restarts itself on completion, and schedules an
 * AlarmManager broadcast for the end. That ACTION_STOP_LOOP broadcast reaching onReceive, or a
 * direct stopLoop call, removes the receiver, call-state listener, pending alarm and player.
 * mStarted lets each start and each stop take effect once per cycle, while the phone listener
 * pauses the player during calls and restarts it when the line is idle.
 */
package jp.valrevio.alarm.model.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.AudioLooper;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.BroadcastProxy;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.SystemSettings;

public class GoodNightMusicLooper extends BroadcastReceiver
        implements AudioLooper {
    private static final String TAG = "GoodNightMusicLooper";
    /**
     * Qualified by the class name so that the filter registered in startLoop and the PendingIntent
     * from newPendingIntent name the same action.
     */
    private static final String ACTION_STOP_LOOP = GoodNightMusicLooper.class
            .getName() + ".STOP_LOOP";

    @Inject
    private AlarmManager mAlarmManager;

    @Inject
    @Named("MUSIC")
    private AudioStore mAudioStore;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private AudioManager mAudioManager;

    @Inject
    @Named("GLOBAL")
    private BroadcastProxy mBroadcastProxy;

    @Inject
    @ContextScoped
    private Context mContext;

    /**
     * Non-null only between initMediaPlayer and releaseMediaPlayer; the call-state listener checks
     * for null because the call state can change when nothing is playing.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Set by the getAndSet in startLoop and cleared by the one in stopLoop; the atomic swap lets
     * exactly one caller win each transition.
     */
    private AtomicBoolean mStarted = new AtomicBoolean();

    @Inject
    private SystemSettings mSystemSettings;

    @Inject
    private TelephonyManager mTelephonyManager;

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both pause; the next IDLE resumes from the paused position.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean startLoop(Content audioContent) {
        // Example: asleep at 23:00 with a 30 minute duration and now 23:10 gives 1,200,000 ms; at
        // 23:30 or later the result is zero or negative and nothing starts.
        long remainingTimeMillis = calculateRemainingTimeMillis();
        if (remainingTimeMillis <= 0L) {
            // If a loop is running this tears it down, otherwise stopLoop returns at once.
            stopLoop();
            return false;
        }

        // A second start while running reports success without reopening the player or
        // rescheduling the end, so the first content and end time stay in force.
        if (mStarted.getAndSet(true)) {
            return true;
        }

        initMediaPlayer();

        // Registered before the data source is set, so the failure paths below can rely on
        // stopLoop unregistering both listeners.
        mBroadcastProxy.registerReceiver(this, new IntentFilter(ACTION_STOP_LOOP));
        mTelephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        try {
            mAudioStore.setDataSource(mMediaPlayer, audioContent);
            // prepare() blocks until the player is ready; no start() is called here, starting is
            // left to the OnPreparedListener set in initMediaPlayer.
            mMediaPlayer.prepare();
            // The end alarm is scheduled only after a successful prepare, so a failure leaves no
            // alarm behind.
            requestStopMusic(remainingTimeMillis);
        } catch (IllegalStateException e) {
            Log.w(TAG, e.getLocalizedMessage(), e);
            // mStarted is still true here, so stopLoop performs the full teardown.
            stopLoop();
            return false;
        } catch (IOException e) {
            Log.w(TAG, e.getLocalizedMessage(), e);
            stopLoop();
            return false;
        }
        return true;
    }

    @Override
    public void stopLoop() {
        // Only the call that flips true to false tears down; a repeated stop, or onReceive after a
        // manual stop, returns here.
        if (!mStarted.getAndSet(false)) {
            return;
        }

        mBroadcastProxy.unregisterReceiver(this);

        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // AlarmManager matches alarms by an equal intent, so a freshly built PendingIntent with
        // the same action and request code removes the alarm set by requestStopMusic.
        mAlarmManager.cancel(newPendingIntent());
        releaseMediaPlayer();
    }

    private void initMediaPlayer() {
        int maxStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: a setting of 60 with a maximum of 15 gives round(9.0) = 9, and 50 gives
        // round(7.5) = 8; flag 0 shows no volume UI.
        float volumeRatio = mAppSettings.getMusicSoundVolume() * 0.01f;
        int targetVolume = Math.round(maxStreamVolume * volumeRatio);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        mMediaPlayer = new MediaPlayer();
        // Holds a partial wake lock while playing so decoding continues with the screen off.
        mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Restarting on completion is what makes the track loop; it ends only through stop
                // and release.
                player.start();
            }
        });
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        // Cleared after release so the call-state listener and later stops see no player.
        mMediaPlayer = null;
    }

    private long calculateRemainingTimeMillis() {
        long musicDurationMillis = TimeUnit.MINUTES.toMillis(
                mAppSettings.getMusicDuration());
        long startTimeMillis = mAppSettings.getCurrentAsleepTime();
        return startTimeMillis + musicDurationMillis - mSystemSettings.currentTimeMillis();
    }

    private void requestStopMusic(long remainingTimeMillis) {
        // The remaining time is moved onto the elapsed-realtime clock, so later wall-clock changes
        // do not shift the end; ELAPSED_REALTIME alarms do not wake a sleeping device.
        long triggerTimeMs = mSystemSettings.elapsedRealtime() + remainingTimeMillis;
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME,
                triggerTimeMs, newPendingIntent());
    }

    private PendingIntent newPendingIntent() {
        Intent intent = new Intent(ACTION_STOP_LOOP);
        // Request code 0 and a fixed action make every call describe the same PendingIntent;
        // FLAG_CANCEL_CURRENT replaces any existing one.
        return PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on the ACTION_STOP_LOOP broadcast; stopLoop also unregisters this receiver.
        stopLoop();
        Log.d(TAG, "Stop music");
    }
}
