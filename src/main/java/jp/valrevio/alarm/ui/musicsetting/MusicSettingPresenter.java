/*
 * Calls a music settings screen makes on its presenter: selecting, previewing and stopping tracks,
 * saving duration, volume and index, and starting downloads by index or product key.
 */
package jp.valrevio.alarm.ui.musicsetting;

import android.media.MediaPlayer;

public interface MusicSettingPresenter {

	void onSelectMusic(int index);

	void playTrialMusic(int index, MediaPlayer.OnCompletionListener onCompletionListener);

	void stopTrialMusic();

	void setMusicDuration(int duration);

	void downloadMusic(int index);

	void onMusicVolumeChanged(int progress);

	void setMusicIndex(int index);

	void dispatchDownload(String productKey);
}
