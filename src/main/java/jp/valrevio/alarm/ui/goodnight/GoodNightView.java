package jp.valrevio.alarm.ui.goodnight;

/**
 * A view for {@link GoodNightActivity}.
 */
public interface GoodNightView {

	/**
	 * Update body motion indicator.
	 */
	void notifyBodyMotion();

	/**
	 * Apply wakeup time to view.
	 * 
	 * @param hour
	 * @param minute
	 */
	void setWakeupTime(int hour, int minute);

}
