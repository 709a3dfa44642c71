package jp.valrevio.alarm.ui.notice;

import android.os.Bundle;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;

/**
 * Notice shown before the night starts; its fragment starts the alarm.
 */
public class NoticeActivity extends GenericActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The rest of the notice screen comes from the fragment in this layout.
		setContentView(R.layout.activity_notice);
	}

}
