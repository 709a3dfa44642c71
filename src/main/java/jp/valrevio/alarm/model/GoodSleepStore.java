/*
 * Declares a store that splits Content into alarm and music sides, each with its own position
 * lookup and MediaPlayer binding, plus a list of StoreItem entries.
 */
package jp.valrevio.alarm.model;

import android.media.MediaPlayer;

import java.io.InputStream;
import java.util.List;

public interface GoodSleepStore {
	Content addDownloadContent(Content item, InputStream input);
	int getCount();
	int indexOf(Content content);
	Content getContentByKey(String productKey);
	Content getAlarmContentAt(int index);
	Content getMusicContentAt(int index);
	boolean isMusicContent(Content content);
	List<StoreItem> getAllItems();
	void setMusicDataSource(MediaPlayer player, int index);
	void setAlarmDataSource(MediaPlayer player, int index);
}
