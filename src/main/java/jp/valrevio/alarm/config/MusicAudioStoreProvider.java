/*
 * Builds the music AudioStore as a DownloadContentAudioStore from four parallel arrays: product
 * keys, titles, preinstalled raw resources and trial raw resources. Each get starts from the
 * eleven built-in entries and appends one entry per content downloaded into the PREMIUM_MUSIC
 * store, so a store obtained later includes newer downloads. The arrays line up only by index, so
 * every helper must append the same number of entries.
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

public class MusicAudioStoreProvider implements Provider<AudioStore> {

	/**
	 * Index 0 is "none" and indices 1 to 10 are the built-in tracks; index i here describes the
	 * same item as index i in the two int arrays below.
	 */
	private static final String[] MUSIC_PRODUCT_KEYS = {"none",
			"kaimin_01", "kaimin_02", "kaimin_03", "kaimin_04",
			"kaimin_05", "kaimin_06", "kaimin_07", "kaimin_08",
			"kaimin_09", "kaimin_10"};


	/**
	 * Only indices 0 and 1 are nonzero; the other slots hold zero where no raw resource is given.
	 */
	private static final int[] PRE_INSTALL_MUSICS = {1,
			R.raw.kaimin_01_full, 0, 0, 0,
			0, 0, 0, 0,
			0, 0};

	/**
	 * Indices 0 and 1 are zero; indices 2 to 10 point at raw trial resources.
	 */
	private static final int[] TRIAL_MUSICS = {0,
			0, R.raw.kaimin_02, R.raw.kaimin_03, R.raw.kaimin_04,
			R.raw.kaimin_05, R.raw.kaimin_06, R.raw.kaimin_07, R.raw.kaimin_08,
			R.raw.kaimin_09, R.raw.kaimin_10};

	@Inject
	@ContextScoped
	private Context mContext;

	/**
	 * A Provider rather than a direct field, so a content store is obtained at each get instead of
	 * once at injection.
	 */
	@Inject
	private Provider<DownloadContentStore> mContentStoreProvider;

	/**
	 * Source of the downloaded entries appended after the built-in ones.
	 */
	@Named("PREMIUM_MUSIC")
	@Inject
	private AudioStore mAudioStore;

	@Override
	public AudioStore get() {
		// The four arrays are computed independently but must end up the same length for
		// DownloadContentAudioStore to pair them by index.
		final DownloadContentStore downloadContentStore = mContentStoreProvider.get();
		final String[] productKeys = getProductKeys();
		final String[] titles = getTitles();
		final int[] preInstallMusics = getPreInstallMusics();
		final int[] trialMusics = getTrialMusics();
		return new DownloadContentAudioStore(mContext, downloadContentStore, productKeys, titles, preInstallMusics, trialMusics);
	}

	/**
	 * Appends each downloaded content's product key after the eleven built-in keys, in the order
	 * getDownloadedContents returns them.
	 */
	private String[] getProductKeys() {
		final List<String> keys = Lists.newArrayList(MUSIC_PRODUCT_KEYS);
		for (Content content: mAudioStore.getDownloadedContents()) {
			keys.add(content.getProductKey());
		}
		return keys.toArray(new String[keys.size()]);
	}

	/**
	 * Titles start from the music_sounds resource array; keys and titles stay aligned only if that
	 * array has exactly one entry per built-in key.
	 */
	private String[] getTitles() {
		final List<String> titles = Lists.newArrayList(mContext.getResources().getStringArray(R.array.music_sounds));
		for (Content content : mAudioStore.getDownloadedContents()) {
			titles.add(content.getTitle());
		}
		return titles.toArray(new String[titles.size()]);
	}

	/**
	 * Pads with one zero per downloaded item, so downloads have no preinstalled resource. With 3
	 * downloads the result has 11 + 3 = 14 entries, matching the key array only if
	 * getDownloadedCount equals the number of contents iterated there.
	 */
	private int[] getPreInstallMusics() {
		final List<Integer> preInstallMusics = asIntList(PRE_INSTALL_MUSICS);
		for (int i = 0; i < mAudioStore.getDownloadedCount(); i++) {
			preInstallMusics.add(0);
		}
		return toIntArray(preInstallMusics);
	}

	/**
	 * Same padding as the preinstalled array: downloads get zero for their trial slot too.
	 */
	private int[] getTrialMusics() {
		final List<Integer> trialMusics = asIntList(TRIAL_MUSICS);
		for (int i = 0; i < mAudioStore.getDownloadedCount(); i++) {
			trialMusics.add(0);
		}
		return toIntArray(trialMusics);
	}

	/**
	 * Unboxes each element; the lists come only from int values, so no element is null.
	 */
	private int[] toIntArray(List<Integer> source) {
		final int[] destination = new int[source.size()];
		for (int i = 0; i < source.size(); i++) {
			destination[i] = source.get(i);
		}
		return destination;
	}

	/**
	 * Boxes each int into a new mutable list so zeros can be appended.
	 */
	private ArrayList<Integer> asIntList(int[] source) {
		final ArrayList<Integer> destination = Lists.newArrayList();
		for (int i = 0; i < source.length; i++) {
			destination.add(source[i]);
		}
		return destination;
	}

}
