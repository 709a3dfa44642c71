package jp.valrevio.alarm.ui.notice;

/**
 * What the notice presenter shows: the wake-up time and whether the charger is connected.
 */
public interface NoticeView {

	/**
	 * Hour and minute of the stored alarm, shown as HH:mm.
	 */
	void setWakeupTime(int hour, int minute);

	void setCableConnected(boolean connected);
}
