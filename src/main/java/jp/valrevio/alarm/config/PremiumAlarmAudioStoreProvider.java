/*
 * Supplies the AudioStore for alarm sounds: each get() reads the additional_alarm_sounds string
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

public class PremiumAlarmAudioStoreProvider implements Provider<AudioStore> {

    /**
     * The three tables are written in the same order, so position i names the same sound in each.
     * For example, index 0 is R.raw.alarm_13 here and "alarm_13" among the product keys.
     */
    private static final int TRIAL_ALARM[] = {
            R.raw.alarm_13,
            R.raw.alarm_14,
            R.raw.alarm_11,
            R.raw.alarm_12,
    };

    private static final String[] ALARM_PRODUCT_KEYS = {
            "alarm_13",
            "alarm_14",
            "alarm_11",
            "alarm_12"
    };

    private static final int[] PRE_INSTALL_ALARM = {0, 0, 0, 0};

    @Inject
    private Provider<DownloadContentStore> mContentStoreProvider;

    @Inject
    @ContextScoped
    private Context mContext;

    @Override
    public AudioStore get() {
        String[] files = mContext.getResources().getStringArray(R.array.additional_alarm_sounds);
        DownloadContentStore contentStore = mContentStoreProvider.get();

        return new DownloadContentAudioStore(mContext, contentStore,
                ALARM_PRODUCT_KEYS, files, PRE_INSTALL_ALARM, TRIAL_ALARM);
    }
}
