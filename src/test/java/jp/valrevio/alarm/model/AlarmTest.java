/*
 * calculateAlarmTimeInMillis returns the first moment, in local time, at the alarm's hour and
 * minute strictly after the given sleep time.
 */
package jp.valrevio.alarm.model;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class AlarmTest {

    private static long at(int day, int hour, int minute) {
        // clear zeroes the seconds and milliseconds too, so the times compare exactly.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.JUNE, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void alarmIsTheFirstWakeupTimeAfterFallingAsleep() {
        Alarm alarm = new Alarm(7, 0);
        assertEquals("asleep before midnight: the next morning", at(11, 7, 0),
                alarm.calculateAlarmTimeInMillis(at(10, 23, 10)));
        assertEquals("asleep after midnight: the same morning", at(11, 7, 0),
                alarm.calculateAlarmTimeInMillis(at(11, 0, 30)));
        assertEquals("asleep at the wake-up time: the day after", at(12, 7, 0),
                alarm.calculateAlarmTimeInMillis(at(11, 7, 0)));
        // A sleep time of 13:00:45.678 gives 15:30:00.000, so the sleep time's seconds and
        // milliseconds do not carry into the alarm.
        assertEquals("an afternoon nap", at(11, 15, 30),
                new Alarm(15, 30).calculateAlarmTimeInMillis(at(11, 13, 0) + 45_678));
    }
}
