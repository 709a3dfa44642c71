/*
 * Holds one store listing: a title, a description, a music Content and an alarm Content, with a
 * downloaded flag for each side. It is a plain mutable bean with no validation, so the fields stay
 * null or false until they are set.
 */
package jp.valrevio.alarm.model;

public class StoreItem {

	private String mTitle;
	private String mDescription;
	private Content mMusicContent;
	private Content mAlarmContent;
	/**
	 * These flags are set independently of the Content fields, and nothing here keeps the two in
	 * step.
	 */
	private boolean mDownloadedMusic;
	private boolean mDownloadedAlarm;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public Content getMusicContent() {
		return mMusicContent;
	}

	public void setMusicContent(Content content) {
		mMusicContent = content;
	}

	public Content getAlarmContent() {
		return mAlarmContent;
	}

	public void setAlarmContent(Content content) {
		mAlarmContent = content;
	}

	public boolean isDownloadedMusic() {
		return mDownloadedMusic;
	}

	public void setDownloadedMusic(boolean downloadedMusic) {
		mDownloadedMusic = downloadedMusic;
	}

	public boolean isDownloadedAlarm() {
		return mDownloadedAlarm;
	}

	public void setDownloadedAlarm(boolean downloadedAlarm) {
		mDownloadedAlarm = downloadedAlarm;
	}

}
