/*
 * Stores and reads the app's settings. Nearly every getter reads one preference key with a fixed
 * default, and the matching setter writes that key. Alarm start, cancel, fire and finish are sent
 * as service intents, and the fire intent carries the stored sleep id. Declined information
 * pop-ups are rows in a content provider table. Version details come from the package manager. The
 * review prompt timing is derived from three stored timestamps: instruction completion, review
 * written, and review postponed.
 */
package jp.valrevio.alarm.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.Alarm;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.ContentProviderProxy;
import jp.valrevio.alarm.model.SystemSettings;
import jp.valrevio.alarm.model.sql.PopupInformationEntities.PopupInformationColumns;
import jp.valrevio.alarm.service.CancelAlarmCommand;
import jp.valrevio.alarm.service.FinishAlarmCommand;
import jp.valrevio.alarm.service.FireAlarmCommand;
import jp.valrevio.alarm.service.StartAlarmCommand;
import jp.valrevio.api.model.User;

/**
 * Backs the settings with one private SharedPreferences file (declined information pop-ups go
 * through the content provider); each setter commits synchronously, so a read straight afterwards
 * sees the new value.
 */
public class ContextAwareAppSettings implements AppSettings {
	/**
	 * Log tag used only when the package lookup for version details fails.
	 */
	private static final String TAG = "AppSettings";
	/**
	 * Changing this name opens a different, empty file, so every getter would fall back to its
	 * default.
	 */
	private static final String PREF_NAME = "valrevio_pref";
	/**
	 * Holds the epoch millis at which instruction was completed. Absent reads as 0, meaning not
	 * completed. It also anchors the first-review delay.
	 */
	private static final String KEY_INSTRUCTION_COMPLETED_TIME = "instruction_completed_time";
	/**
	 * When no wake-up time has been stored, getAlarm reports 08:00.
	 */
	private static final int DEFAULT_ALARM_TIME_HOUR = 8;
	private static final int DEFAULT_ALARM_TIME_MINUTE = 0;

	/**
	 * The stored key strings, not the constant names, identify saved values. Changing a string
	 * loses what was saved under it.
	 */
	private static final String KEY_WAKEUP_TIME_HOUR = "wakeup_time_hour";
	private static final String KEY_WAKEUP_TIME_MIN = "wakeup_time_min";
	private static final String KEY_SPLASH_PAUSED = "splash_paused";
	private static final String KEY_ALARM_STARTED = "alarm_started";
	private static final String KEY_POPUP_INFO_VIEW = "popup_info_view";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_MENU_ITEMS = "menu_items";
	private static final String KEY_FETCHED_MENU_ITEMS = "fetched_menu_items";
	private static final String KEY_PRODUCT_KEYS = "product_keys";
	private static final String KEY_POINT = "point";

	private static final String KEY_MORNING_IMAGE_URI = "morning_image";

	private static final String KEY_MUSIC_SOUND_VOLUMNE = "music_sound_volume";
	private static final String KEY_MUSIC_DURATION_INDEX = "music_duration_index";
	private static final String KEY_MUSIC_INDEX = "music_index";
	private static final String KEY_ALARM_SOUND_VOLUMNE = "alarm_sound_volume";
	private static final String KEY_ALARM_VIBRATION = "alarm_vibration";
	private static final String KEY_ALARM_INDEX = "alarm_sound_index";
	private static final String KEY_CURRENT_SLEEP_ID = "current_sleep_id";
	private static final String KEY_CURRENT_ASLEEP_TIME = "current_asleep_time";
	private static final String KEY_DECLINE_REVIEW = "decline_review";
	private static final String KEY_WRITE_REVIEW = "write_review";
	private static final String KEY_REVIEW_LATER = "review_later";
	private static final String KEY_GCM_CONFIRMED = "gcm_confirmed";
	private static final String KEY_ALLOW_GCM = "allow_gcm";
	private static final String KEY_SNOOZE_INTERVAL_INDEX = "snooze_inteval_index";
	private static final String KEY_MENU_AD_URL = "menu_ad_url";
	/**
	 * 24 hours in millis (86,400,000): the earliest a review prompt may appear after instruction
	 * completion.
	 */
	private static final long DEFAULT_INTERVAL_FIRST_REVIEW = 24 * 60 * 60 * 1000L;
	/**
	 * 48 hours in millis (172,800,000): the wait after the user chose to review later.
	 */
	private static final long DEFAULT_INTERVAL_REVIEW_LATER = 2 * 24 * 60 * 60 * 1000L;

	/**
	 * Used for the preferences file, resources, the package manager and starting the alarm
	 * services.
	 */
	@Inject
	@ContextScoped
	private Context mContext;
	/**
	 * Used only for the declined-information table.
	 */
	@Inject
	private ContentProviderProxy mContentProviderProxy;
	/**
	 * Supplies every stored timestamp and the current time checked in isTheTimeToReview.
	 */
	@Inject
	private SystemSettings mSystemSettings;

	@Override
	public boolean isInstructionCompleted() {
		// True once setInstructionCompleted has stored a positive time. The default 0 means never
		// completed.
		return getInstructionCompletedTime() > 0;
	}

	private long getInstructionCompletedTime() {
		return getPreferences().getLong(KEY_INSTRUCTION_COMPLETED_TIME, 0);
	}

	@Override
	public void setInstructionCompleted() {
		Editor editor = getPreferences().edit();
		// A moment is stored rather than a flag, so isTheTimeToReview can measure the time elapsed
		// since it.
		editor.putLong(KEY_INSTRUCTION_COMPLETED_TIME, mSystemSettings.currentTimeMillis());
		editor.commit();
	}

	private SharedPreferences getPreferences() {
		// Fetched on every call rather than held in a field. The framework hands back the same
		// instance for a given name within a process.
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public Alarm getAlarm() {
		final SharedPreferences pref = getPreferences();
		int wakeupTimeHour = pref.getInt(KEY_WAKEUP_TIME_HOUR, DEFAULT_ALARM_TIME_HOUR);
		int wakeupTimeMin = pref.getInt(KEY_WAKEUP_TIME_MIN, DEFAULT_ALARM_TIME_MINUTE);

		return new Alarm(wakeupTimeHour, wakeupTimeMin);
	}

	@Override
	public void setAlarmAt(int hour, int minute) {
		Editor editor = getPreferences().edit();
		// Hour and minute are stored as given, with no range check.
		editor.putInt(KEY_WAKEUP_TIME_HOUR, hour);
		editor.putInt(KEY_WAKEUP_TIME_MIN, minute);
		editor.commit();
	}

	@Override
	public void setAlarmStarted(boolean started) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(KEY_ALARM_STARTED, started);
		editor.commit();
	}

	@Override
	public void setSplashPaused(boolean paused) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(KEY_SPLASH_PAUSED, paused);
		editor.commit();
	}

	@Override
	public void setPopupInfoView(boolean viewed) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(KEY_POPUP_INFO_VIEW, viewed);
		editor.commit();
	}

	@Override
	public void startAlarm() {
		// Only sends an intent to the service. This method does not change the stored
		// alarm-started flag itself.
		mContext.startService(StartAlarmCommand.newIntent(mContext));

	}

	@Override
	public void cancelAlarm() {
		mContext.startService(CancelAlarmCommand.newIntent(mContext));
	}

	@Override
	public void fireAlarm() {
		// Sends the currently stored sleep id with the fire command. If setCurrentSleepId was
		// never called, that id is 0.
		mContext.startService(FireAlarmCommand.newIntent(mContext, getCurrentSleepId()));
	}

	@Override
	public void finishAlarm() {
		mContext.startService(FinishAlarmCommand.newIntent(mContext));
	}

	@Override
	public boolean isAlarmStarted() {
		return getPreferences().getBoolean(KEY_ALARM_STARTED, false);
	}

	@Override
	public boolean isSplashPaused() {
		return getPreferences().getBoolean(KEY_SPLASH_PAUSED, false);
	}

	@Override
	public boolean isPopupInfoView() {
		return getPreferences().getBoolean(KEY_POPUP_INFO_VIEW, false);
	}

	@Override
	public String getAppVersion() {
		try {
			PackageInfo pi = getPackageInfo();
			return pi.versionName;
		} catch (NameNotFoundException e) {
			// The error is logged and the fixed string "0.0.0" is returned, so callers never see
			// the exception.
			Log.e(TAG, e.getLocalizedMessage());
			return "0.0.0";
		}
	}

	@Override
	public int getAppVersionCode() {
		try {
			PackageInfo pi = getPackageInfo();
			return pi.versionCode;
		} catch (NameNotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage());
			// On a lookup failure, -1 is returned instead of a version code.
			return -1;
		}
	}

	private PackageInfo getPackageInfo() throws NameNotFoundException {
		// GET_META_DATA also loads meta-data, but only versionName and versionCode are read from
		// the result.
		return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
	}

	@Override
	public String getUserId() {
		// Returns null when no user id has been saved.
		return getPreferences().getString(KEY_USER_ID, null);
	}

	@Override
	public void setUserId(String userid) {
		Editor editor = getPreferences().edit();
		editor.putString(KEY_USER_ID, userid);
		editor.commit();
	}

	@Override
	public String[] getMenuItems() {
		// An absent key reads as an empty string, which yields null rather than an empty array.
		// For example, "a@@@b" gives ["a", "b"].
		String items = getPreferences().getString(KEY_MENU_ITEMS, "");
		// Items are stored as one string joined by "@@@"
		return !items.isEmpty() ? items.split("@@@") : null;
	}

	@Override
	public void setMenuItems(String json) {
		Editor editor = getPreferences().edit();
		editor.putString(KEY_MENU_ITEMS, json);
		editor.commit();

	}

	@Override
	public Boolean isFetchedMenuItems() {
		return getPreferences().getBoolean(KEY_FETCHED_MENU_ITEMS, false);
	}

	@Override
	public void setIsFetchedMenuItems(Boolean fetched) {
		Editor editor = getPreferences().edit();
		// The parameter is unboxed for putBoolean, so passing null throws NullPointerException.
		editor.putBoolean(KEY_FETCHED_MENU_ITEMS, fetched);
		editor.commit();
	}

	@Override
	public List<String> getProductKeys() {
		// With nothing stored, splitting "" yields one empty string, so the result is [""] rather
		// than an empty list. "a,b" gives [a, b]. The result is a fresh ArrayList that callers may
		// modify.
		return Lists.newArrayList(getPreferences().getString(KEY_PRODUCT_KEYS, "").split(","));
	}

	@Override
	public void setProductKeys(List<String> productKeys) {
		Editor editor = getPreferences().edit();
		// Keys are joined with commas, so a key containing a comma comes back as two keys. Guava's
		// Joiner throws on null elements.
		editor.putString(KEY_PRODUCT_KEYS, Joiner.on(",").join(productKeys));
		editor.commit();
	}

	@Override
	public void addProductKey(String productKey) {
		// Duplicates are not filtered. Adding a key that is already present stores it twice, which
		// does not change isUnlocked.
		List<String> productKeys = getProductKeys();
		productKeys.add(productKey);
		setProductKeys(productKeys);
	}

	@Override
	public boolean isUnlocked(String productKey) {
		// Checks for an exact string match against the split list.
		return getProductKeys().contains(productKey);
	}

	@Override
	public int getPoint() {
		return getPreferences().getInt(KEY_POINT, 0);
	}

	@Override
	public void setPoint(int point) {
		Editor editor = getPreferences().edit();
		editor.putInt(KEY_POINT, point);
		editor.commit();
	}

	@Override
	public User getUser() {
		// Built fresh from three separate keys on every call. Changes made to the returned object
		// are not persisted until saveUser is called.
		User user = new User();
		user.setId(getUserId());
		user.setProductKeys(getProductKeys());
		user.setPoint(getPoint());
		return user;
	}

	@Override
	public void saveUser(User user) {
		// Each field is written in its own commit, so a failure partway through leaves the earlier
		// fields already saved.
		setUserId(user.getId());
		setProductKeys(user.getProductKeys());
		setPoint(user.getPoint());
	}

	@Override
	public Uri getMorningImage() {
		String uriString = getPreferences().getString(KEY_MORNING_IMAGE_URI, null);
		return uriString != null ? Uri.parse(uriString) : null;
	}

	@Override
	public void setMorningImage(Uri uri) {
		Editor editor = getPreferences().edit();
		// In SharedPreferences, putting null removes the key, so getMorningImage then returns
		// null.
		editor.putString(KEY_MORNING_IMAGE_URI, uri != null ? uri.toString() : null);
		editor.commit();
	}

	@Override
	public int getMusicSoundVolume() {
		return getPreferences().getInt(KEY_MUSIC_SOUND_VOLUMNE, 50);
	}

	@Override
	public void setMusicSoundVolume(int volume) {
		Editor editor = getPreferences().edit();
		editor.putInt(KEY_MUSIC_SOUND_VOLUMNE, volume);
		editor.commit();
	}

	@Override
	public int getMusicDurationIndex() {
		// Default index 3 selects the fourth entry of music_durations_value.
		return getPreferences().getInt(KEY_MUSIC_DURATION_INDEX, 3);
	}

	@Override
	public void setMusicDurationIndex(int index) {
		Editor editor = getPreferences().edit();
		editor.putInt(KEY_MUSIC_DURATION_INDEX, index);
		editor.commit();
	}

	@Override
	public int getMusicDuration() {
		// The stored index is used unchecked, so an index outside the resource array throws
		// ArrayIndexOutOfBoundsException.
		int values[] = mContext.getResources().getIntArray(R.array.music_durations_value);
		return values[getMusicDurationIndex()];
	}

	@Override
	public int getMusicIndex() {
		return getPreferences().getInt(KEY_MUSIC_INDEX, 0);
	}

	@Override
	public void setMusicIndex(int musicIndex) {
		Editor editor = getPreferences().edit();
		editor.putInt(KEY_MUSIC_INDEX, musicIndex);
		editor.commit();
	}

	@Override
	public boolean isMusicSelected() {
		// Index 0, which is also the default, counts as no music chosen.
		return getMusicIndex() != 0;
	}

	@Override
	public int getAlarmSoundVolume() {
		return getPreferences().getInt(KEY_ALARM_SOUND_VOLUMNE, 50);
	}

	@Override
	public void setAlarmSoundVolume(int volume) {
		Editor editor = getPreferences().edit();
		editor.putInt(KEY_ALARM_SOUND_VOLUMNE, volume);
		editor.commit();
	}

	@Override
	public boolean isAlarmVibrationEnabled() {
		return getPreferences().getBoolean(KEY_ALARM_VIBRATION, false);
	}

	@Override
	public void setAlarmVibrationEnable(boolean vibration) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(KEY_ALARM_VIBRATION, vibration);
		editor.commit();
	}

	@Override
	public int getAlarmSoundIndex() {
		return getPreferences().getInt(KEY_ALARM_INDEX, 0);
	}

	@Override
	public void setAlarmSoundIndex(int alarmIndex) {
		Editor editor = getPreferences().edit();
		editor.putInt(KEY_ALARM_INDEX, alarmIndex);
		editor.commit();
	}

	@Override
	public void setCurrentSleepId(long sleepId) {
		Editor editor = getPreferences().edit();
		// fireAlarm reads this value when it builds its intent.
		editor.putLong(KEY_CURRENT_SLEEP_ID, sleepId);
		editor.commit();
	}

	@Override
	public long getCurrentSleepId() {
		return getPreferences().getLong(KEY_CURRENT_SLEEP_ID, 0);
	}

	@Override
	public void setCurrentAsleepTime(long asleepTime) {
		Editor editor = getPreferences().edit();
		editor.putLong(KEY_CURRENT_ASLEEP_TIME, asleepTime);
		editor.commit();
	}

	@Override
	public long getCurrentAsleepTime() {
		return getPreferences().getLong(KEY_CURRENT_ASLEEP_TIME, 0);
	}

	@Override
	public void addDeclineInformation(String informationUrl) {
		ContentValues values = new ContentValues();
		// Each call inserts a new row. Whether duplicate URLs are kept is up to the provider.
		values.put(PopupInformationColumns.INFORMATION_URL, informationUrl);
		mContentProviderProxy.insert(PopupInformationColumns.CONTENT_URI, values);
	}

	@Override
	public boolean isDeclineInformation(String informationUrl) {
		// The "limit" parameter asks the provider for at most one row, since only existence
		// matters. Honouring it is up to the provider.
		Uri uri = PopupInformationColumns.CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build();
		// The URL is bound as a selection argument, so it is never spliced into the SQL text.
		Cursor cursor = mContentProviderProxy.query(uri, new String[] { PopupInformationColumns._ID },
				String.format("%s=?", PopupInformationColumns.INFORMATION_URL), new String[] { informationUrl }, null);
		try {
			// Any matching row means declined. The finally block closes the cursor even if
			// getCount throws.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void setDeclineReview(boolean decline) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(KEY_DECLINE_REVIEW, decline);
		editor.commit();
	}

	@Override
	public boolean isDeclineReview() {
		return getPreferences().getBoolean(KEY_DECLINE_REVIEW, false);
	}

	@Override
	public void markWriteReview() {
		Editor editor = getPreferences().edit();
		// Only positivity matters: isWroteReview checks for a value greater than 0.
		editor.putLong(KEY_WRITE_REVIEW, mSystemSettings.currentTimeMillis());
		editor.commit();
	}

	private boolean isWroteReview() {
		return getPreferences().getLong(KEY_WRITE_REVIEW, 0) > 0;
	}

	@Override
	public void markReviewLater() {
		Editor editor = getPreferences().edit();
		// The review-later interval is measured from this time. Each call restarts the 48-hour
		// wait.
		editor.putLong(KEY_REVIEW_LATER, mSystemSettings.currentTimeMillis());
		editor.commit();
	}

	@Override
	public boolean isTheTimeToReview() {
		// Order matters: a written or declined review suppresses the prompt for good, before any
		// timing is checked.
		if (isWroteReview())
			return false;
		if (isDeclineReview())
			return false;

		final long now = mSystemSettings.currentTimeMillis();
		// Example: if instruction completed at time t and now is t+23h, then 23h is less than 24h,
		// so this returns false. If instruction never completed, the stored 0 makes the difference
		// huge and this check passes.
		if (now - getInstructionCompletedTime() < DEFAULT_INTERVAL_FIRST_REVIEW)
			return false;

		long reviewLater = getPreferences().getLong(KEY_REVIEW_LATER, 0);
		// Never postponed: prompt as soon as the first-review delay has passed.
		if (reviewLater == 0)
			return true;

		// Example: if "later" was pressed at T, this returns false at T+47h and true at T+48h.
		if (now - reviewLater >= DEFAULT_INTERVAL_REVIEW_LATER)
			return true;
		else
			return false;
	}

	@Override
	public boolean isGCMConfirmed() {
		return getPreferences().getBoolean(KEY_GCM_CONFIRMED, false);
	}

	@Override
	public void markGCMConfirmed() {
		Editor editor = getPreferences().edit();
		// Always writes true. This class offers no way to clear the flag.
		editor.putBoolean(KEY_GCM_CONFIRMED, true);
		editor.commit();
	}

	@Override
	public boolean isAllowGCM() {
		return getPreferences().getBoolean(KEY_ALLOW_GCM, false);
	}

	@Override
	public void setAllowGCM(boolean allow) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(KEY_ALLOW_GCM, allow);
		editor.commit();
	}

	@Override
	public int getSnoozeIntervalIndex() {
		return getPreferences().getInt(KEY_SNOOZE_INTERVAL_INDEX, 0);
	}

	@Override
	public void setSnoozeIntervalIndex(int index) {
		Editor editor = getPreferences().edit();
		editor.putInt(KEY_SNOOZE_INTERVAL_INDEX, index);
		editor.commit();
	}

	@Override
	public int getSnoozeInterval() {
		// Same unchecked lookup as getMusicDuration. With nothing stored, entry 0 is read.
		int values[] = mContext.getResources().getIntArray(R.array.snooze_interval_valules);
		return values[getSnoozeIntervalIndex()];
	}

	@Override
	public boolean isAlarmSnoozeEnabled() {
		// A value of 0 or less at the chosen index means snooze is off.
		return getSnoozeInterval() > 0;
	}

	@Override
	public String getMenuAdUrl() {
		// Returns an empty string, not null, when no URL has been stored.
		return getPreferences().getString(KEY_MENU_AD_URL, "");
	}

	@Override
	public void setMenuAdUrl(String menuAdUrl) {
		Editor editor = getPreferences().edit();
		editor.putString(KEY_MENU_AD_URL, menuAdUrl);
		editor.commit();
	}
}
