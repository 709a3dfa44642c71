/*
 * Presenter that loads and saves the alarm settings (vibration, snooze interval, selected sound,
 * alarm volume) through AppSettings and pushes them into the injected AlarmSettingView. Volume is
 * stored as a percentage; it is turned into an alarm-stream index on resume and whenever the view
 * reports a change, and back into a percentage on pause. One MediaPlayer, created in onCreate and
 * released in onDestroy, plays previews. The listener of the current trial preview is kept so it
 * can be fired by hand when playback is cut short. Downloads pass through the inherited lock
 * check, a confirmation dialog in the view, and then ZeroAPI, after which the row is marked
 * downloaded.
 */
package jp.valrevio.alarm.ui.alarmsetting;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.SystemSettings;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockPresenterImpl;
import jp.valrevio.api.listener.OnDownloadProductListener;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

public class AlarmSettingPresenterImpl extends UnlockPresenterImpl implements AlarmSettingPresenter {

    @Inject
    private AppSettings mAppSettings;
    @Inject
    private SystemSettings mSystemSettings;
    @Inject
    private AudioManager mAudioManager;
    /**
     * The ALARM-named store supplies the sound list, and its content indexes are the indexes used
     * by the view rows and by AppSettings.
     */
    @Inject @Named("ALARM")
    private AudioStore mAudioStore;
    @Inject
    private ZeroAPI mZeroAPI;
    @Inject @ContextScoped
    private AlarmSettingView mView;

    /**
     * Listener of the trial preview in progress; it is fired and cleared by hand whenever a
     * playing preview is stopped early, since stop() does not trigger the completion callback.
     */
    private MediaPlayer.OnCompletionListener mListener;
    /**
     * Used without null checks outside onPause and onDestroy, so those methods rely on onCreate
     * having built the player.
     */
    private MediaPlayer mMediaPlayer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 音量調整ハードウェアボタンを押したときに呼び出されるボリューム調整UIウィンドウに対して
        // アラームサウンド音量をコントロールできるようにします。
        getActivity().setVolumeControlStream(AudioManager.STREAM_ALARM);
        // Bound to the alarm stream so previews play at the alarm volume the seek bar controls,
        // not at the media volume.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // バイブレーションの更新
        boolean vibration = mAppSettings.isAlarmVibrationEnabled();
        mView.setVibration(vibration);

        // スヌーズ間隔ののインデックスの更新
        int index = mAppSettings.getSnoozeIntervalIndex();
        mView.setSnoozeIntervalIndex(index);

        // アラーム音設定音量バーの最大音量の更新
        int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // From here on the seek bar works in raw stream index units from 0 to max, not in percent.
        mView.setMaxSoundVolume(streamMaxVolume);

        // アラーム音の更新
        List<Content> contents = mAudioStore.getAllContents();
        // Titles and unlock flags are copied in store order, so row i in the view always describes
        // content i of mAudioStore.
        String[] titles = new String[contents.size()];
        boolean[] isUnlockedArray = new boolean[contents.size()];

        for (int i = 0, size = contents.size(); i < size; i++) {
            Content content = contents.get(i);
            titles[i] = content.getTitle();
            isUnlockedArray[i] = content.isUnlocked();
        }
        mView.setAlarmSoundData(titles, isUnlockedArray);

        // 選択したアラームの更新
        int alarmIndex = mAppSettings.getAlarmSoundIndex();
        mView.setSelectedAlarmIndex(alarmIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the saved percentage to the system alarm stream each time the screen resumes.
        int volume = mAppSettings.getAlarmSoundVolume();
        setPlayerSoundVolume(volume);
    }

    @Override
    public void onPause() {
        super.onPause();
        // アプリ設定のアラーム音音量を更新する
        int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // Float division avoids integer truncation; for example index 5 of max 7 gives 0.714,
        // rounded to 71 percent.
        float vol = (float) currVolume / maxVolume;
        int percent = Math.round(vol * 100);
        mAppSettings.setAlarmSoundVolume(percent);
        // テスト音源の停止
        if (mMediaPlayer != null) {
            stopTrialAlarm();
            // Firing the stored listener lets the row's toggle switch back off before the screen
            // is left.
            if (mListener != null) {
                mListener.onCompletion(mMediaPlayer);
                mListener = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // The only place the player's resources are released.
            mMediaPlayer.release();
        }
    }

    /**
     * Converts a percentage to a stream index and moves the bar to match; for example 71 percent
     * of max 7 is round(4.97) = 5, so the pause-and-resume round trip keeps the same step. Flag 0
     * shows no system volume UI.
     */
    void setPlayerSoundVolume(int volume) {
        final int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int idx = Math.round(streamMaxVolume * (volume * 0.01f));
        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, idx, 0);
        mView.setSoundVolume(idx);
    }

    /**
     * アラームTone利用
     */
    @Override
    public void playTrialAlarm(int index, MediaPlayer.OnCompletionListener listener) {
        // アラーム音を鳴らしてる途中なら止める
        if (mMediaPlayer.isPlaying()) {
            stopTrialAlarm();
            // The earlier row's listener is fired so its toggle unchecks before the new preview
            // begins.
            if (mListener != null) {
                mListener.onCompletion(mMediaPlayer);
                mListener = null;
            }
        }

        final int count = mAudioStore.getCount();
        // Accepts only 0 to count-1, so with an empty store every index is rejected; any earlier
        // preview has already been stopped by this point.
        if (0 > index || index > count - 1) {
            // 不正なIndex
            return;
        }

        try {
            // reset() puts the player back in the idle state so a new data source can be set,
            // whatever state the last preview left it in.
            mMediaPlayer.reset();
            mAudioStore.setDataSource(mMediaPlayer, mAudioStore.getContentAt(index));
            // The listener goes to the player, which calls it when playback ends on its own, and
            // into mListener for early stops.
            mListener = listener;
            mMediaPlayer.setOnCompletionListener(listener);
            // prepare() is synchronous, so start() can follow at once; any failure is only printed
            // and the method returns normally.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * アラームToneを停止します。
     */
    @Override
    public void stopTrialAlarm() {
        stopMusic();
    }

    /**
     * アラームToneを停止します。
     */
    private void stopMusic() {
        // Does nothing when the player is not playing, which is why callers test isPlaying
        // themselves before firing listeners.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
    }

    /**
     * アラーム音を選択する
     * @param contentsIndex 選択するアラーム音コンテンツのインデックス
     */
    @Override
    public void onSelectAlarmSound(int contentsIndex) {
        // The old index is read before the new one is saved, so a second tap on a playing row is
        // recognised as a stop request.
        int beforeIndex = mAppSettings.getAlarmSoundIndex();
        mAppSettings.setAlarmSoundIndex(contentsIndex);
        // アラーム音を鳴らしてる途中なら終了処理をする
        if (mMediaPlayer.isPlaying()) {
            stopMusic();
            if (mListener != null) {
                mListener.onCompletion(mMediaPlayer);
                mListener = null;
            }
            // 同じ場所を再度タップした場合は停止するだけで再生はしない
            if (beforeIndex == contentsIndex) {
                return;
            }
        }
        // The selection has already been saved at this point, so it persists even if playback
        // fails and the exception is only printed.
        try {
            mMediaPlayer.reset();
            mAudioStore.setDataSource(mMediaPlayer, mAudioStore.getContentAt(contentsIndex));
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVibration(boolean enable) {
        // The old value is read before writing, so repeatedly sending true from the view produces
        // no second preview.
        boolean before = mAppSettings.isAlarmVibrationEnabled();
        mAppSettings.setAlarmVibrationEnable(enable);
        // OFFからONにした場合のみVibrationをプレビューする
        if (enable && !before) {
            mSystemSettings.previewVibration();
        }
    }

    @Override
    public void setSnoozeIntervalIndex(int index) {
        mAppSettings.setSnoozeIntervalIndex(index);
    }

    @Override
    public void onAlarmVolumeChanged(int percent) {
        int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // Example: bar progress 3 of max 7 arrives as 43 percent, and round(7 × 0.43) =
        // round(3.01) = 3, so the bar stays on the same step.
        int setVol = Math.round(streamMaxVolume * (percent * 0.01f));
        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, setVol, 0);
        mView.setSoundVolume(setVol);
    }

    @Override
    public void downloadAlarm(int index) {
        // Download buttons stay disabled until onUnlockFinish or the download's onFinish calls
        // enableButtons.
        mView.disableButtons();
        Content content = mAudioStore.getContentAt(index);
        // The base presenter's lock check ends in isUnlocked or onUnlockSuccess below, and both
        // open the same download confirmation dialog.
        checkLockStatus(content.getProductKey());
    }

    @Override
    public void setAlarmSoundIndex(int index) {
        mAppSettings.setAlarmSoundIndex(index);
    }

    @Override
    public void dispatchDownload(final String key) {
        mZeroAPI.downloadProduct(new OnDownloadProductListener() {
            @Override public void onStart() {
                showDownloadingDialog();
            }
            @Override public void onSuccess(InputStream in) {
                Content content = mAudioStore.getContentByKey(key);
                // The returned content is null-checked below because it may be missing; only a
                // stored content is looked up again to mark its row.
                content = mAudioStore.addDownloadContent(content, in);
                dismissDownloadingDialog();
                showDownloadCompleteDialog();
                if (content != null) {
                    // indexOf gives the store position, which matches the view's row index because
                    // the rows were built in store order.
                    onDownloaded(mAudioStore.indexOf(content));
                }
            }
            @Override public void onFailure(int statusCode, String error) {
                dismissDownloadingDialog();
                showNetworkErrorDialog();
            }
            @Override
            public void onFinish() {
                // Runs after both success and failure, so the buttons come back either way.
                mView.enableButtons();
            }
        }, key);
    }

    @Override
    protected void isUnlocked(String productKey) {
        // An already-unlocked product skips the purchase and goes straight to confirmation.
        mView.showDownloadConfirmDialog(productKey);
    }

    @Override
    protected void onUnlockSuccess(User user, Product product) {
        mView.showDownloadConfirmDialog(product.getKey());
    }

    @Override
    protected void onUnlockFinish() {
        mView.enableButtons();
    }

    private void onDownloaded(int index) {
        mView.setDownloaded(index, true);
    }
}
