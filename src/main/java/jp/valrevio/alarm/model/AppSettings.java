/*
 * Declares one settings interface for alarm state and timing, snooze and vibration flags, review
 * and instruction prompts, menu and ad data, music and alarm-sound choices with volumes, the user
 * record and points, GCM allow and confirm flags, version info and product keys. Most members are
 * getter and setter pairs. A few, such as startAlarm, fireAlarm, cancelAlarm, finishAlarm,
 * markReviewLater and isTheTimeToReview, are actions or checks rather than single stored values.
 */
package jp.valrevio.alarm.model;

import android.net.Uri;

import java.util.List;

import jp.valrevio.api.model.User;

public interface AppSettings {

	boolean isAlarmStarted();
    void setAlarmStarted(boolean started);
    
    long getCurrentAsleepTime();
    void setCurrentAsleepTime(long time);

    long getCurrentSleepId();
    void setCurrentSleepId(long id);
    
    Alarm getAlarm();
    /**
     * Takes the hour and minute as separate ints, while getAlarm returns an Alarm object, so this
     * setter and that getter are not a matching pair.
     */
    void setAlarmAt(int hour, int min);
    
    int getSnoozeInterval();

    boolean isAlarmVibrationEnabled();
    void setAlarmVibrationEnable(boolean enable);
    
    boolean isAlarmSnoozeEnabled();
    boolean isDeclineReview();
    void setDeclineReview(boolean declined);

    void setInstructionCompleted();
    boolean isInstructionCompleted();

    void markReviewLater();
    void markWriteReview();
    boolean isTheTimeToReview();

    void startAlarm();
    void fireAlarm();
    void cancelAlarm();
    void finishAlarm();

    String[] getMenuItems();
    /**
     * Takes one String while getMenuItems returns a String array, so the conversion between the
     * two forms belongs to the implementation.
     */
    void setMenuItems(String value);
    /**
     * Returns a boxed Boolean, so unboxing a null result into a boolean would throw a
     * NullPointerException.
     */
    Boolean isFetchedMenuItems();
    void setIsFetchedMenuItems(Boolean value);
    String getMenuAdUrl();
    void setMenuAdUrl(String menuAdUrl);

    int getSnoozeIntervalIndex();
    void setSnoozeIntervalIndex(int index);

    boolean isUnlocked(String productKey);

    Uri getMorningImage();
    void setMorningImage(Uri uri);

    /**
     * Music Settings
     */
    boolean isMusicSelected();
    int getMusicIndex();
    void setMusicIndex(int index);
    int getAlarmSoundIndex();
    int getMusicDurationIndex();
    void setMusicDurationIndex(int index);
    int getMusicDuration();
    void setAlarmSoundIndex(int index);
    int getAlarmSoundVolume();
    void setAlarmSoundVolume(int volume);
    int getMusicSoundVolume();
    void setMusicSoundVolume(int volume);

    User getUser();
    void saveUser(User user);

    void setUserId(String id);
    String getUserId();
    int getPoint();
    void setPoint(int point);
    
    boolean isSplashPaused();
    void setSplashPaused(boolean paused);
    
    boolean isAllowGCM();
    void setAllowGCM(boolean allow);
    boolean isGCMConfirmed();
    void markGCMConfirmed();

    String getAppVersion();
    int getAppVersionCode();

    /**
     * Takes a version string, so a declined notice is checked per version, and
     * addDeclineInformation records that version.
     */
    boolean isDeclineInformation(String version);
    void addDeclineInformation(String version);

    /** get a product key list */
    List<String> getProductKeys();
    void setProductKeys(List<String> list);

    void addProductKey(String key);

	boolean isPopupInfoView();
	void setPopupInfoView(boolean shown);

}
