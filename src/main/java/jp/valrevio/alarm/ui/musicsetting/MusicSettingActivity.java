/*
 * Screen that shows the activity_musicsetting layout on top of GenericActivity's own setup.
 */
package jp.valrevio.alarm.ui.musicsetting;

import android.os.Bundle;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;

public class MusicSettingActivity extends GenericActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicsetting);
	}
}
