/*
 * Keeps a list of audio contents built from parallel arrays that share one index, and chooses
 * where each entry plays from. An entry is built as downloaded when it has a nonzero pre-install
 * id or the download store reports its key as downloaded. Saving a download replaces the entry at
 * the same index with a freshly built one. setDataSource plays a stored file for unlocked content
 * that is not pre-installed, and otherwise plays a raw resource. List reads and writes synchronize
 * on the list itself.
 */
package jp.valrevio.alarm.model.impl;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.DownloadContentStore;

public class DownloadContentAudioStore implements AudioStore {
	private Context mContext;
	private DownloadContentStore mContentStore;
	private String[] mProductKeys;
	private String[] mTitles;
	private int[] mPreInstallIds;
	private int[] mTrialIds;
	private List<Content> mContents;
	
	/**
	 * titles, preInstallIds and trialIds must each be at least as long as productKeys, because
	 * index i reads the same slot of every array.
	 */
	public DownloadContentAudioStore(Context context, DownloadContentStore contentStore, String[] productKeys, String[] titles, int[] preInstallIds, int[] trialIds) {
		mContext = context;
		mContentStore = contentStore;
		mProductKeys = productKeys;
		mTitles = titles;
		mPreInstallIds = preInstallIds;
		mTrialIds = trialIds;

		prepareContens();
	}

	private void prepareContens() {
		final List<Content> list = Lists.newArrayList();
		final int count = mProductKeys.length;
		for (int i = 0; i < count; i++) {
			final Content content = newContent(i);
			list.add(content);
		}
		mContents = list;
	}
	
	private Content newContent(int index) {
		final String productKey = mProductKeys[index];
		final String title = mTitles[index];
		// A nonzero pre-install id marks content bundled as a raw resource, so the download store
		// is not consulted for it.
		final boolean downloaded = (mPreInstallIds[index] != 0) ? true : mContentStore.isDownloaded(productKey);
		return new Content(productKey, title, downloaded);
	}

	@Override
	public List<Content> getAllContents() {
		synchronized (mContents) {
			// Returns a read-only view of the live list, so replacements made later by
			// addDownloadContent show through it.
			return Collections.unmodifiableList(mContents);
		}
	}
	
	@Override
	public List<Content> getDownloadedContents() {
		final List<Content> list = Lists.newArrayList();
		synchronized (mContents) {
			for (Content content : mContents) {
				if (content.isUnlocked()) {
					list.add(content);
				}
			}
			return list;
		}
	}

	@Override
	public Content addDownloadContent(Content content, InputStream in) {
		synchronized (mContents) {
			Uri file = mContentStore.save(content.getProductKey(), in);
			// A null Uri from save means nothing was stored, so the list stays unchanged.
			if (file == null) return null;
			
			// Lookup relies on Content equality; content not in the list gives -1, and newContent
			// then throws ArrayIndexOutOfBoundsException.
			int index = mContents.indexOf(content);
			Content updatedContent = newContent(index);
			mContents.set(index, updatedContent);
			return updatedContent;
		}
	}

	@Override
	public int getCount() {
		synchronized (mContents) {
			return mContents.size();
		}
	}

	@Override
	public int getDownloadedCount() {
		return getDownloadedContents().size();
	}

	@Override
	public void setDataSource(MediaPlayer mediaPlayer, Content content) throws IllegalArgumentException, IllegalStateException, IOException {
		synchronized (mContents) {
			final int index = indexOf(content);

			// プリインストールされておらず解放済みならファイルを、それ以外はリソースを再生
			if ((mPreInstallIds[index] == 0) && content.isUnlocked()) {
				File file = mContentStore.keyToFile(content.getProductKey());
				setFileAsDataSource(mediaPlayer, file);
			} else {
				// The pre-install resource wins over the trial resource; if both ids are 0,
				// checkArgument throws IllegalArgumentException naming the content.
				int id = (mPreInstallIds[index] != 0) ? mPreInstallIds[index] : mTrialIds[index];
				Preconditions.checkArgument(id != 0, "No content to store %s", content);
				setRawResourceAsDataSource(mediaPlayer, id);
			}
		}
	}
	
	private void setFileAsDataSource(MediaPlayer mediaPlayer, File file) throws IllegalArgumentException, IllegalStateException, IOException {
		// MediaPlayer lets the caller close the descriptor once setDataSource returns, so the
		// stream is closed in finally.
		FileInputStream in = new FileInputStream(file);
		try {
			mediaPlayer.setDataSource(in.getFD());
		} finally {
			in.close();
		}
	}
	
	private void setRawResourceAsDataSource(MediaPlayer mediaPlayer, int id) throws IllegalArgumentException, IllegalStateException, IOException {
		final AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(id);
		try {
			// Offset and length are passed because a raw resource is a slice of the package file,
			// not a standalone file.
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		} finally {
			afd.close();
		}
	}

	@Override
	public Content getContentAt(int index) {
		synchronized (mContents) {
			return mContents.get(index);
		}
	}

	@Override
	public Content getContentByKey(String key) {
		synchronized (mContents) {
			final int count = mContents.size();
			for (int i = 0; i < count; i++) {
				final Content content = mContents.get(i);
				// Returns the first entry whose key matches, or null when none does; a null key
				// matches nothing.
				if (content.getProductKey().equals(key)) {
					return content;
				}
			}
			return null;
		}
	}

	@Override
	public int indexOf(Content content) {
		synchronized (mContents) {
			return mContents.indexOf(content);
		}
	}
}
