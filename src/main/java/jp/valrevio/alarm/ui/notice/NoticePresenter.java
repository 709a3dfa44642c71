package jp.valrevio.alarm.ui.notice;

/**
 * Starts the night from the notice screen.
 */
public interface NoticePresenter {

	/**
	 * Records the alarm start and moves to the good-night screen.
	 */
	void startAlarm();
}
