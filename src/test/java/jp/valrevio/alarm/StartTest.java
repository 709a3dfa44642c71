/*
 * On a first run, with a wake-up time of 6:45 stored before launch, the launcher's start goes
 * through the splash to the tutorial. Moving to the tutorial's last page and tapping its start
 * button leads to the main screen. The main screen must show 6:45 in its picker and the first
 * entry of each sound list, in a layout where neither the alarm-sound name nor the Start button is
 * cut off.
 */
package jp.valrevio.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.ui.usage.UsageActivity;
import jp.valrevio.alarm.widget.TimePicker;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void firstRunLeadsThroughSplashAndTutorialToMainScreen() {
        mApp.get(AppSettings.class).setAlarmAt(6, 45);
        Activity tutorial = mApp.host.launch();
        assertTrue("the splash hands on to the tutorial", tutorial instanceof UsageActivity);

        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        // The start button is tapped only after the pager reaches its last page, and settle lets
        // the page change finish.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        mApp.host.settle();
        tutorial.findViewById(R.id.usage_action_start).performClick();

        Activity main = mApp.host.settle();
        assertTrue(main instanceof MainActivity);
        TimePicker picker = main.findViewById(R.id.main_ui_timepicker);
        assertEquals(6, picker.getCurrentHour().intValue());
        assertEquals(45, picker.getCurrentMinute().intValue());
        assertEquals(main.getResources().getStringArray(R.array.music_sounds)[0],
                ((TextView) main.findViewById(R.id.main_music_name)).getText().toString());
        TextView alarmSound = main.findViewById(R.id.main_alarm_sound_name);
        assertEquals(main.getResources().getStringArray(R.array.alarm_sounds)[0], alarmSound.getText().toString());
        int[] at = new int[2];
        // getLocationInWindow gives x then y, so at[1] plus the height is the name's bottom edge,
        // which must not pass the window's height.
        alarmSound.getLocationInWindow(at);
        assertTrue("the alarm-sound name shows whole",
                at[1] + alarmSound.getHeight() <= main.getWindow().getDecorView().getHeight());
        assertTrue("Start shows", main.findViewById(R.id.main_action_start).getHeight() > 0);
    }
}
