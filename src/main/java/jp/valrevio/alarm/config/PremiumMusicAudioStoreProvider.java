/*
 * Supplies the AudioStore for sleep music: each get() reads the additional_music_sounds string
 * array and asks the injected provider for a DownloadContentStore. It then wraps both, together
 * with the fixed tables below, in a new DownloadContentAudioStore.
 */
package jp.valrevio.alarm.config;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.DownloadContentStore;
import jp.valrevio.alarm.model.impl.DownloadContentAudioStore;

public class PremiumMusicAudioStoreProvider implements Provider<AudioStore> {

    /**
     * These tables are package-private, so other classes in config can read them. They are written
     * in the same order, so index 0 is R.raw.kaimin_13 here and "kaimin_13" among the keys.
     */
    static final int[] TRIAL_MUSICS = {
            R.raw.kaimin_13,
            R.raw.kaimin_14,
            R.raw.kaimin_11,
            R.raw.kaimin_12,
    };

    static final String[] MUSIC_PRODUCT_KEYS = {
            "kaimin_13",
            "kaimin_14",
            "kaimin_11",
            "kaimin_12"
    };

    static final int[] PRE_INSTALL_MUSICS = {0, 0, 0, 0};

    @Inject
    private Provider<DownloadContentStore> mContentStoreProvider;

    @Inject
    @ContextScoped
    private Context mContext;

    @Override
    public AudioStore get() {
        String[] files = mContext.getResources().getStringArray(R.array.additional_music_sounds);
        DownloadContentStore contentStore = mContentStoreProvider.get();

        return new DownloadContentAudioStore(mContext, contentStore,
                MUSIC_PRODUCT_KEYS, files, PRE_INSTALL_MUSICS, TRIAL_MUSICS);
    }
}
