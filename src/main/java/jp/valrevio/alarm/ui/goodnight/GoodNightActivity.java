/*
 * Hosts the good-night screen by inflating activity_goodnight and answers false to the base
 * class's onEnableHome hook.
 */
package jp.valrevio.alarm.ui.goodnight;

import android.os.Bundle;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;

public class GoodNightActivity extends GenericActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goodnight);
	}

	@Override
	protected boolean onEnableHome() {
		return false;
	}

}
