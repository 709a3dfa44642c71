package jp.valrevio.alarm.ui.goodnight;

/**
 * Presenter for {@link GoodNightActivity}.
 */
public interface GoodNightPresenter {

	/**
	 * Cancel the alarm.
	 */
	void cancelAlarm();

}
