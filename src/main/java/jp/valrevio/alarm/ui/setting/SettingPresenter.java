/*
 * Navigation actions that the settings screen's buttons trigger, one per destination.
 */
package jp.valrevio.alarm.ui.setting;

public interface SettingPresenter {
	void navigateToFaq();
	void navigateToRecommendApplication();
	void navigateToAlarmSetting();
	void navigateToMusicSetting();
	void navigateToAlarmImageSetting();
}
