/*
 * Drives the store screen: it fills the view with every store item, plays trial clips of an item's
 * music or alarm through one shared MediaPlayer, and runs the unlock-then-download flow. The
 * player is created in onCreate, stopped in onPause and released in onDestroy. mListener holds the
 * completion callback of the clip now playing, so it can be fired by hand when playback is cut
 * short, which lets the view reset its toggle. A download starts with downloadMusic or
 * downloadAlarm disabling the view's buttons and checking the product's lock status. An unlocked
 * product leads to the view's confirm dialog, and dispatchDownload fetches the file, stores it and
 * marks the row as downloaded.
 */
package jp.valrevio.alarm.ui.store;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.GoodSleepStore;
import jp.valrevio.alarm.model.StoreItem;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockPresenterImpl;
import jp.valrevio.api.listener.OnDownloadProductListener;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

public class StorePresenterImpl extends UnlockPresenterImpl implements StorePresenter {

    @Inject
    @ContextScoped
    private StoreView mView;

    @Inject
    private GoodSleepStore mGoodSleepStore;

    @Inject
    private AudioManager mAudioManager;

    @Inject
    private ZeroAPI mZeroAPI;

    @Inject
    private AppSettings mAppSettings;

    /**
     * One player shared by music and alarm trials, so starting either trial stops whichever clip
     * was playing.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Completion callback of the clip now playing, or null; cleared after each manual firing.
     */
    private MediaPlayer.OnCompletionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the hardware volume keys adjust the music stream that the trial clips play on.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<StoreItem> items = mGoodSleepStore.getAllItems();
        mView.setStoreItems(items);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mMediaPlayer) {
            stopTrialMusic();
            // stopTrialMusic()時のOnCompletionリスナーを実行させるため、
            // onCompletionを呼び出す
            if (null != mListener) {
                mListener.onCompletion(mMediaPlayer);
                mListener = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
        }
    }

    @Override
    public void playTrialMusic(int position, MediaPlayer.OnCompletionListener listener) {
        playTrial(position, listener, true);
    }

    @Override
    public void playTrialAlarm(int position, MediaPlayer.OnCompletionListener listener) {
        playTrial(position, listener, false);
    }

    private void playTrial(int position, MediaPlayer.OnCompletionListener listener, boolean isMusic) {
        // 現在再生中は止めて、リスナーを実行する
        if (mMediaPlayer.isPlaying()) {
            stopTrialMusic();
            if (null != mListener) {
                mListener.onCompletion(mMediaPlayer);
                mListener = null;
            }
        }
        // Only positions inside the store are played; with getCount() of 5 that is 0 to 4, and any
        // other position returns without starting playback or calling the listener.
        if (0 <= position && position <= mGoodSleepStore.getCount() - 1) {
            try {
                // reset returns the player to the idle state, which MediaPlayer requires before a
                // new data source can be set.
                mMediaPlayer.reset();
                if (isMusic) {
                    mGoodSleepStore.setMusicDataSource(mMediaPlayer, position);
                } else {
                    mGoodSleepStore.setAlarmDataSource(mMediaPlayer, position);
                }
                // Stored before prepare so onPause or the next trial can fire it by hand; prepare
                // runs synchronously and start begins playback at once.
                mListener = listener;
                mMediaPlayer.setOnCompletionListener(listener);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException | IllegalStateException | SecurityException e) {
                // On failure nothing plays, so the listener is told at once and the toggle resets.
                e.printStackTrace();
                mListener = null;
                listener.onCompletion(mMediaPlayer);
            }
        }
    }

    @Override
    public void stopTrialMusic() {
        stopMusic();
    }

    private void stopMusic() {
        // Does nothing when the player is not playing; after stop, reset returns it to idle so
        // playTrial can load the next clip.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
    }

    @Override
    public void downloadMusic(int position) {
        // Buttons stay disabled until onUnlockFinish or the download's onFinish re-enables them,
        // which blocks a second request meanwhile.
        mView.disableButtons();
        String productKey = mGoodSleepStore.getMusicContentAt(position).getProductKey();
        checkLockStatus(productKey);
    }

    @Override
    public void downloadAlarm(int position) {
        mView.disableButtons();
        String productKey = mGoodSleepStore.getAlarmContentAt(position).getProductKey();
        checkLockStatus(productKey);
    }

    @Override
    public void dispatchDownload(final String key) {
        mZeroAPI.downloadProduct(new OnDownloadProductListener() {
            @Override
            public void onStart() {
                showDownloadingDialog();
            }

            @Override
            public void onSuccess(InputStream rawFileData) {
                // The stored content's index in the store serves as the list position, and
                // isMusicContent picks whether the music or alarm column is marked; when
                // addDownloadContent returns null no row changes.
                final Content dlContent = mGoodSleepStore.getContentByKey(key);
                Content downloaded = mGoodSleepStore.addDownloadContent(dlContent, rawFileData);
                dismissDownloadingDialog();
                showDownloadCompleteDialog();
                if (null != downloaded) {
                    int position = mGoodSleepStore.indexOf(downloaded);
                    onDownloaded(position, mGoodSleepStore.isMusicContent(downloaded));
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                dismissDownloadingDialog();
                showNetworkErrorDialog();
            }

            @Override
            public void onFinish() {
                mView.enableButtons();
            }
        }, key);
    }

    @Override
    protected void isUnlocked(String key) {
        // An already unlocked product goes straight to the download confirmation.
        mView.showDownloadConfirmDialog(key);
    }

    @Override
    protected void onUnlockSuccess(User user, Product product) {
        // After a successful unlock the confirmation is shown for the unlocked product's key.
        mView.showDownloadConfirmDialog(product.getKey());
    }

    @Override
    protected void onUnlockFinish() {
        mView.enableButtons();
    }

    private void onDownloaded(int position, boolean music) {
        mView.setDownloaded(position, true, music);
    }

}
