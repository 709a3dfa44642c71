/*
 * Actions the view forwards: clear the chosen morning image, or pick a new one.
 */
package jp.valrevio.alarm.ui.alarmimagesetting;

public interface AlarmImageSettingPresenter {
    void resetSelectImage();

    void pickImageFromGallery();
}
