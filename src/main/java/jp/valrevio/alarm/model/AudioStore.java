/*
 * Declares an audio Content catalog with lookup by key or position, separate total and downloaded
 * counts, storing downloaded streams, and binding an item to a MediaPlayer.
 */
package jp.valrevio.alarm.model;

import android.media.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface AudioStore {
	Content addDownloadContent(Content item, InputStream input);
	int getCount();
	int getDownloadedCount();
	int indexOf(Content content);
	Content getContentByKey(String productKey);
	Content getContentAt(int index);
	List<Content> getAllContents();
	List<Content> getDownloadedContents();
	void setDataSource(MediaPlayer player, Content content)
			throws IllegalArgumentException, IllegalStateException, IOException;
}
