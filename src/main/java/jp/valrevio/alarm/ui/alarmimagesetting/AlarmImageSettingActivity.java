/*
 * Screen that shows the alarm image setting layout on creation; all other behaviour comes from
 * GenericActivity.
 */
package jp.valrevio.alarm.ui.alarmimagesetting;

import android.os.Bundle;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;

public class AlarmImageSettingActivity extends GenericActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmimagesetting);
    }
}
