package jp.valrevio.alarm.ui.splash;

import android.os.Bundle;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;

/**
 * Hosts the splash fragment; its presenter sets RESULT_OK when the splash ends, Back cancels.
 */
public class SplashActivity extends GenericActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout carries the splash fragment; its presenter, not this activity, sets the
		// result.
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected boolean onEnableHome() {
		// The splash theme has no action bar.
		return false;
	}

}
