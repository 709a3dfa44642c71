/*
 * Hosts the settings screen: it shows the settings layout, builds the slide menu on it, and
 * reports the settings entry as the menu item to mark as checked.
 */
package jp.valrevio.alarm.ui.setting;

import android.os.Bundle;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.SlideMenuActivity;

public class SettingActivity extends SlideMenuActivity {

	/*
	 * (non Javadoc)
	 *
	 * @see jp.valrevio.alarm.SlideMenuActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		createSlideMenu(this);
	}

	/*
	 * (non Javadoc)
	 *
	 * @see jp.valrevio.alarm.SlideMenuActivity#getDefaultCheckPosition()
	 */
	@Override
	protected int getDefaultCheckPosition() {
		return MENU_INDEX_SETTINGS;
	}

}
