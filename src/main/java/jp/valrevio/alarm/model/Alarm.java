package jp.valrevio.alarm.model;

import java.util.Calendar;

/**
 * The wake-up time as an hour (0-23) and a minute.
 */
public class Alarm {

	private final int mHour;
	private final int mMinute;

	public Alarm(int hour, int minute) {
		mHour = hour;
		mMinute = minute;
	}

	public int getHour() {
		return mHour;
	}

	public int getMinute() {
		return mMinute;
	}

	/**
	 * The first hour:minute after asleepTime, in the default time zone: asleep at 23:10 with an
	 * alarm at 7:00 gives 7:00 of the next day.
	 */
	public long calculateAlarmTimeInMillis(long asleepTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(asleepTime);
		calendar.set(Calendar.HOUR_OF_DAY, mHour);
		calendar.set(Calendar.MINUTE, mMinute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() <= asleepTime) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTimeInMillis();
	}
}
