/*
 * Builds the alarm-sound AudioStore from ten fixed alarm entries plus every item already
 * downloaded into the premium alarm store. Four parallel arrays are assembled (product keys,
 * titles, pre-install resources and trial resources) and passed together to
 * DownloadContentAudioStore, so position i in each describes the same sound. The fixed part comes
 * from the constants and a string-array resource. The downloaded part is appended in the premium
 * store's order.
 */
package jp.valrevio.alarm.config;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.DownloadContentStore;
import jp.valrevio.alarm.model.impl.DownloadContentAudioStore;

/**
 * アラーム音用{@link AudioStore}を返す
 */
public class AlarmAudioStoreProvider implements Provider<AudioStore> {
    /**
     * Trial resources for the ten fixed alarms, indexed like ALARM_PRODUCT_KEYS; the first entry
     * holds 0 and the other nine hold a raw resource.
     */
    private static final int[] TRIAL_ALARM = new int[] {
        0,
        R.raw.alarm_02, R.raw.alarm_03, R.raw.alarm_04, R.raw.alarm_05, R.raw.alarm_06,
        R.raw.alarm_07, R.raw.alarm_08, R.raw.alarm_09, R.raw.alarm_10
    };

    private static final String[] ALARM_PRODUCT_KEYS = new String[] {
        "alarm_01", "alarm_02", "alarm_03", "alarm_04", "alarm_05", "alarm_06", "alarm_07",
        "alarm_08", "alarm_09", "alarm_10"
    };

    /**
     * Only the first fixed alarm has a pre-install resource and the other nine hold 0, the reverse
     * of TRIAL_ALARM.
     */
    private static final int[] PRE_INSTALL_ALARM = new int[] {
            R.raw.alarm_01_full, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    @Inject
    @Named("PREMIUM_ALARM")
    private AudioStore mAudioStore;

    @Inject
    private Provider<DownloadContentStore> mContentStoreProvider;

    @Inject
    @ContextScoped
    private Context mContext;


    @Override
    public AudioStore get() {
        DownloadContentStore downloadContentStore = mContentStoreProvider.get();
        // Each helper reads the premium store again, so its downloaded list and its count must
        // agree for the arrays to keep the same length. With three downloads, and assuming
        // alarm_sounds lists ten titles, all four arrays have 13 entries, and entries 10 to 12 of
        // the keys and titles come from the downloads.
        String[] productKeys = getProductKeys();
        String[] titles = getTitles();
        int[] preInstallMusics = getPreInstallMusics();
        int[] trialMusics = getTrialMusics();
        return new DownloadContentAudioStore(mContext, downloadContentStore, productKeys, titles, preInstallMusics, trialMusics);
    }

    private String[] getProductKeys() {
        List<String> productKeys = Lists.newArrayList(ALARM_PRODUCT_KEYS);
        for (Content content : mAudioStore.getDownloadedContents()) {
            productKeys.add(content.getProductKey());
        }
        return productKeys.toArray(new String[productKeys.size()]);
    }

    private String[] getTitles() {
        List<String> titles = Lists.newArrayList(mContext.getResources().getStringArray(R.array.alarm_sounds));
        for (Content content : mAudioStore.getDownloadedContents()) {
            titles.add(content.getTitle());
        }
        return titles.toArray(new String[titles.size()]);
    }

    private int[] getPreInstallMusics() {
        List<Integer> preInstallMusics = asIntList(PRE_INSTALL_ALARM);
        // Pads with one 0 per download so this array lines up with the keys.
        for (int i = 0; i < mAudioStore.getDownloadedCount(); i++) {
            preInstallMusics.add(0);
        }
        return toIntArray(preInstallMusics);
    }

    private int[] getTrialMusics() {
        List<Integer> trialMusics = asIntList(TRIAL_ALARM);
        for (int i = 0; i < mAudioStore.getDownloadedCount(); i++) {
            trialMusics.add(0);
        }
        return toIntArray(trialMusics);
    }

    private int[] toIntArray(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) ret[i] = integers.get(i);
        return ret;
    }

    private ArrayList<Integer> asIntList(int[] intArray) {
        ArrayList<Integer> ret = Lists.newArrayList();
        for (int i = 0; i < intArray.length; i++) ret.add(intArray[i]);
        return ret;
    }
}
