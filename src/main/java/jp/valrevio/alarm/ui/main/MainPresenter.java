/*
 * Main screen actions: go to other screens, and store or activate the alarm time.
 */
package jp.valrevio.alarm.ui.main;

public interface MainPresenter {
    void gotoUsage();

    void gotoMusicSetting();

    void gotoAlarmSetting();

    void gotoSetting();

    void gotoGraph();

    void gotoStore();

    void setAlarm(int hour, int minute);

    void activateAlarm(int hour, int minute);
}
