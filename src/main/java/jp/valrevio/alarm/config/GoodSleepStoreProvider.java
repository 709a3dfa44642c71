/*
 * Builds the store listing that pairs premium music and premium alarm content item by item. For
 * each music content, a StoreItem takes its title and description from string arrays at the same
 * index. It also takes both contents at that index and their unlocked states. The list then goes
 * to StaticGoodSleepStore together with both stores.
 */
package jp.valrevio.alarm.config;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.GoodSleepStore;
import jp.valrevio.alarm.model.StoreItem;
import jp.valrevio.alarm.model.impl.StaticGoodSleepStore;

/**
 * アラーム音、BGM音用{@link GoodSleepStore}を返す
 */
public class GoodSleepStoreProvider implements Provider<GoodSleepStore> {

    @Inject
    @ContextScoped
    private Context mContext;

    @Inject
    @Named("PREMIUM_MUSIC")
    private AudioStore mMusicAudioStore;

    @Inject
    @Named("PREMIUM_ALARM")
    private AudioStore mAlarmAudioStore;

    @Override
    public GoodSleepStore get() {
        String[] titles = mContext.getResources().getStringArray(R.array.store_item_titles);
        String[] descriptions = mContext.getResources().getStringArray(
                        R.array.store_item_descriptions);

        List<StoreItem> items = new ArrayList<StoreItem>();
        // The music store's count drives the loop, so the title and description arrays and the
        // alarm store must each have at least that many entries at matching positions. A count of
        // 0 gives an empty list.
        for (int i = 0; i < mMusicAudioStore.getCount(); i++) {
            StoreItem storeItem = new StoreItem();
            storeItem.setTitle(titles[i]);
            storeItem.setDescription(descriptions[i]);
            storeItem.setMusicContent(mMusicAudioStore.getContentAt(i));
            storeItem.setAlarmContent(mAlarmAudioStore.getContentAt(i));
            storeItem.setDownloadedMusic(mMusicAudioStore.getContentAt(i).isUnlocked());
            storeItem.setDownloadedAlarm(mAlarmAudioStore.getContentAt(i).isUnlocked());
            items.add(storeItem);
        }

        return new StaticGoodSleepStore(mMusicAudioStore, mAlarmAudioStore, items);
    }

}
