package jp.valrevio.alarm.ui.main;

/**
 * Main screen display: wakeup time and the names of the chosen music and alarm sound.
 */
public interface MainView {

    void setWakeupTime(int hour, int min);

    void setMusicName(String musicName);

    void setAlarmSoundName(String alarmSoundName);
}
