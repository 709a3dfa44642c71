/*
 * Presenter for the music settings screen, built on UnlockPresenterImpl's lock-check flow.
 * onActivityCreated fills the injected view with the saved duration, the maximum stream volume,
 * track titles with unlock flags, and the selected index. onResume applies the saved volume
 * percent to the music stream, and onPause stores it back. A single MediaPlayer, created in
 * onCreate and released in onDestroy, plays previews, and mListener keeps the caller's completion
 * callback so it can be fired when playback is cut short. downloadMusic disables buttons and
 * starts the inherited lock check; its callbacks show a confirmation, and dispatchDownload fetches
 * and stores the product.
 */
package jp.valrevio.alarm.ui.musicsetting;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.inject.name.Named;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockPresenterImpl;
import jp.valrevio.api.listener.OnDownloadProductListener;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

public class MusicSettingPresenterImpl extends UnlockPresenterImpl implements MusicSettingPresenter {

	@Inject
	private AppSettings mAppSettings;
	@Inject
	private AudioManager mAudioManager;
	@Inject @ContextScoped
	private MusicSettingView mView;	
	@Inject
	private ZeroAPI mZeroAPI;
	@Inject @Named("MUSIC")
	private AudioStore mAudioStore;
	
	/**
	 * Created in onCreate; playTrialMusic, stopMusic and onSelectMusic call it without a null
	 * check.
	 */
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Completion callback of the current preview, fired by hand and cleared whenever playback is
	 * stopped early, so the caller learns the preview ended even when it did not run to
	 * completion.
	 */
	private MediaPlayer.OnCompletionListener mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Hardware volume keys adjust the music stream while this screen is shown.
	    getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    mMediaPlayer = new MediaPlayer();
	    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//演奏時間のセット
		int durationIndex = mAppSettings.getMusicDurationIndex();
		mView.setMusicDuration(durationIndex);
		
		//設定サウンドのボリュームセット
		int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mView.setMaxSoundVolume(maxVol);

		//音楽名のセット
		List<Content> contents = mAudioStore.getAllContents();
		// Parallel arrays in mAudioStore order, so row i in the view matches getContentAt(i).
		String[] names = new String[contents.size()];
		boolean[] flags = new boolean[contents.size()];
		for (int i = 0, size = contents.size(); i < size; i++) {
			Content content = contents.get(i);
			names[i] = content.getTitle();
			flags[i] = content.isUnlocked();
		}
		mView.setMusicData(names, flags);
		
		//選択状態のセット
		int selectedPosition = mAppSettings.getMusicIndex();
		mView.setSelectedMusicIndex(selectedPosition);
	}

	@Override
	public void onResume() {
		super.onResume();
		setPlayerSoundVolume(mAppSettings.getMusicSoundVolume());
	}

	@Override
	public void onPause() {
		super.onPause();

		final int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Current stream volume as a percent of max, e.g. 9 of 15 gives round(60.0) = 60.
		int percent = Math.round(current / (float)max * 100);
		mAppSettings.setMusicSoundVolume(percent);
		
		if(mMediaPlayer!=null) {
			// Leaving the screen stops any preview and notifies the stored callback so the caller
			// can reset its play state.
			stopTrialMusic();
			if(mListener!=null) {
				mListener.onCompletion(mMediaPlayer);
				mListener = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMediaPlayer!=null) {
			mMediaPlayer.release();
		}
	}

	void setPlayerSoundVolume(int percent) {
		final int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Inverse of the onPause mapping: 60 percent with max 15 gives round(15 * 0.6) = 9,
		// applied with no flags and mirrored in the view.
		final int gain = Math.round(max * (percent * 0.01f));
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, gain, 0);
		mView.setSoundVolume(gain);
	}

	@Override
	public void playTrialMusic(int index, MediaPlayer.OnCompletionListener listener) {
		// A running preview is stopped and its old callback notified before the new listener is
		// stored.
		if(mMediaPlayer.isPlaying()) {
			stopTrialMusic();
			if(mListener!=null) {
				mListener.onCompletion(mMediaPlayer);
				mListener = null;
			}
		}

		// Valid indices run from 0 to getCount()-1; any other index returns after a running
		// preview has already been stopped.
		if(index<0 || index>mAudioStore.getCount()-1) {
			return;
		}
		
		// Failures are only printed, and the method returns normally.
		try {
			// reset returns the player to idle, so a new data source can be set whatever state the
			// last play left it in.
			mMediaPlayer.reset();
			mAudioStore.setDataSource(mMediaPlayer, mAudioStore.getContentAt(index));
			mListener = listener;
			mMediaPlayer.setOnCompletionListener(listener);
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

	@Override
	public void stopTrialMusic() {
		stopMusic();
	}

	private void stopMusic() {
		// Only a playing player is stopped and reset; an idle or prepared player is left as it is.
		if(mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
	}

	@Override
	public void onSelectMusic(int newIndex) {
		// The old index is read before saving, so a tap on the track that is playing acts as a
		// toggle. For example, while index 3 plays, tapping 3 only stops it, and tapping 5 stops
		// it and then plays 5.
		int oldIndex = mAppSettings.getMusicIndex();
		mAppSettings.setMusicIndex(newIndex);
		if(mMediaPlayer.isPlaying()) {
			stopMusic();
			if(mListener!=null) {
				mListener.onCompletion(mMediaPlayer);
				mListener = null;
			}			
			if(oldIndex==newIndex) {
				return;
			}
		}
		
		//再演奏
		if(newIndex==0) {
			return;
		}
		
		// Unlike playTrialMusic, no new completion listener is installed and mListener stays null.
		try {
			mMediaPlayer.reset();
			mAudioStore.setDataSource(mMediaPlayer, mAudioStore.getContentAt(newIndex));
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
	public void setMusicDuration(int newDuration) {
		mAppSettings.setMusicDurationIndex(newDuration);
	}

	@Override
	public void onMusicVolumeChanged(int newValue) {
		final int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Same percent-to-gain mapping as setPlayerSoundVolume; the value is not saved here,
		// because onPause persists it from the stream volume.
		int gain = Math.round(max * (newValue * 0.01f));
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, gain, 0);
		mView.setSoundVolume(gain);
	}

	@Override
	public void downloadMusic(int index) {
		// Buttons stay disabled until onUnlockFinish or the download's onFinish re-enables them.
		mView.disableButtons();
		Content content = mAudioStore.getContentAt(index);
		// Hands the product key to the inherited lock check, whose outcomes arrive through the
		// overrides below.
		checkLockStatus(content.getProductKey());
	}


	@Override
	public void setMusicIndex(int index) {
		mAppSettings.setMusicIndex(index);
	}
	
	@Override
	public void dispatchDownload(final String key) {
		mZeroAPI.downloadProduct(new OnDownloadProductListener() {
			
			@Override
			public void onStart() {
				showDownloadingDialog();
			}
			
			@Override
			public void onSuccess(InputStream is) {
				// The content is found by the captured key, and a row is marked downloaded only
				// when addDownloadContent returns non-null; the completion dialog is shown either
				// way.
				Content content = mAudioStore.getContentByKey(key);
				Content item = mAudioStore.addDownloadContent(content, is);
				dismissDownloadingDialog();
				showDownloadCompleteDialog();
				if(item!=null) {
					onDownloaded(mAudioStore.indexOf(item));
				}
			}
			
			@Override
			public void onFinish() {
				// Re-enables the buttons disabled in downloadMusic.
				mView.enableButtons();
			}
			
			@Override
			public void onFailure(int statusCode, String responseString) {
				dismissDownloadingDialog();
				showNetworkErrorDialog();
			}
		}, key);
	}
	
	@Override
	protected void isUnlocked(final String key) {
		// An already unlocked product goes straight to the download confirmation.
		mView.showDownloadConfirmDialog(key);
	}

	@Override
	protected void onUnlockSuccess(User user, Product product) {
		// After a successful unlock, the same confirmation is shown for the product's key.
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
