/*
 * Calls the presenter makes on the music settings screen: volume range and level, the track list
 * with unlock and download flags, selection, duration, button state and download dialogs.
 */
package jp.valrevio.alarm.ui.musicsetting;

public interface MusicSettingView {

	void setMaxSoundVolume(int maxVol);

	void setSoundVolume(int volume);

	void showDownloadConfirmDialog(String key);

	void setMusicData(String[] names, boolean[] flags);

	void setSelectedMusicIndex(int index);

	void enableButtons();

	void disableButtons();

	void setMusicDuration(int index);

	void setDownloaded(int index, boolean flag);

	void dispatchDownload(String key);

}
