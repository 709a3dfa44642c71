/*
 * Combines a music AudioStore, an alarm AudioStore and a fixed list of store items behind one
 * GoodSleepStore. Position-based calls go to the store named in the method. Key lookups, downloads
 * and index searches choose a store by asking the music store about the content's product key, and
 * use the alarm store otherwise. Errors while setting a data source are printed and swallowed.
 */
package jp.valrevio.alarm.model.impl;

import android.media.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.GoodSleepStore;
import jp.valrevio.alarm.model.StoreItem;

public class StaticGoodSleepStore implements GoodSleepStore {

    private AudioStore mMusicAudioStore;
    private AudioStore mAlarmAudioStore;
    private List<StoreItem> mStoreItems;

    public StaticGoodSleepStore(AudioStore musicAudioStore,
                                AudioStore alarmAudioStore,
                                List<StoreItem> storeItems) {
        mMusicAudioStore = musicAudioStore;
        mAlarmAudioStore = alarmAudioStore;
        mStoreItems = storeItems;
    }


    @Override
    public List<StoreItem> getAllItems() {
        // Returns the list given to the constructor itself, so changes made through it show up
        // here and in getCount.
        return mStoreItems;
    }

    @Override
    public int getCount() {
        return mStoreItems.size();
    }

    @Override
    public void setMusicDataSource(MediaPlayer mediaPlayer, int position) {
        try {
            // Exceptions are printed and not rethrown, so callers cannot tell whether the source
            // was set.
            mMusicAudioStore.setDataSource(mediaPlayer, getMusicContentAt(position));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAlarmDataSource(MediaPlayer mediaPlayer, int position) {
        try {
            mAlarmAudioStore.setDataSource(mediaPlayer, getAlarmContentAt(position));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Content getMusicContentAt(int position) {
        return mMusicAudioStore.getContentAt(position);
    }

    @Override
    public Content getAlarmContentAt(int position) {
        return mAlarmAudioStore.getContentAt(position);
    }

    @Override
    public Content getContentByKey(String key) {

        // The music store is asked first, so a key known to both resolves to its music content;
        // null comes back only when neither store knows the key.
        Content content = mMusicAudioStore.getContentByKey(key);
        if (content == null) {
            content = mAlarmAudioStore.getContentByKey(key);
        }
        return content;
    }

    @Override
    public Content addDownloadContent(Content content, InputStream in) {

        if (isMusicContent(content)) {
            return mMusicAudioStore.addDownloadContent(content, in);
        }
        return mAlarmAudioStore.addDownloadContent(content, in);
    }

    @Override
    public int indexOf(Content content) {

        if (isMusicContent(content)) {
            return mMusicAudioStore.indexOf(content);
        }
        return mAlarmAudioStore.indexOf(content);
    }

    @Override
    public boolean isMusicContent(Content content) {
        // Any content whose product key the music store does not know, even one unknown to both
        // stores, is treated as alarm content.
        return mMusicAudioStore.getContentByKey(content.getProductKey()) != null;
    }
}
