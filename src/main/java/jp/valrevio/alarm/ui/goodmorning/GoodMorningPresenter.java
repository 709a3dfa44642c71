/*
 * Actions the alarm screen forwards: stopping the alarm and snoozing it.
 */
package jp.valrevio.alarm.ui.goodmorning;

public interface GoodMorningPresenter {

    public void stopAlarm();

    public void snooze();
}
