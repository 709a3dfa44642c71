package jp.valrevio.alarm.ui.notice;

import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;

/**
 * Notice before sleeping: the wake-up time, advice to connect the charger, and the start button.
 */
public class NoticeViewFragment extends ViewFragment implements NoticeView {

	@Inject
	@ContextScoped
	private NoticePresenter mPresenter;

	TextView mWakeupTime;

	View mCableNotice;

	@Override
	public void setWakeupTime(int hour, int minute) {
		// Zero-padded: 7 and 5 give "07:05".
		mWakeupTime.setText(String.format("%02d:%02d", hour, minute));
	}

	@Override
	public void setCableConnected(boolean connected) {
		// The advice shows only while the charger is not connected.
		mCableNotice.setVisibility(connected ? View.GONE : View.VISIBLE);
	}

	/**
	 * Called from the click listener the generated subclass sets.
	 */
	public void handleStart(View view) {
		mPresenter.startAlarm();
	}
}
