/*
 * Hosts the alarm settings screen by inflating the activity_alarmsetting layout on top of
 * GenericActivity's behaviour.
 */
package jp.valrevio.alarm.ui.alarmsetting;

import android.os.Bundle;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;

public class AlarmSettingActivity extends GenericActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmsetting);
    }

}
