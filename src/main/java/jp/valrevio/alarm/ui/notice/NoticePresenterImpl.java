package jp.valrevio.alarm.ui.notice;

import android.os.Bundle;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.Alarm;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.SystemSettings;
import jp.valrevio.alarm.ui.goodnight.GoodNightActivity;

/**
 * Shows the stored wake-up time and the charger state, and starts the night on request.
 */
public class NoticePresenterImpl extends GenericPresenter implements NoticePresenter {

	@Inject
	private AppSettings mAppSettings;

	@Inject
	private SystemSettings mSystemSettings;

	@Inject
	@ContextScoped
	private NoticeView mView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both values are read once, when the activity is created.
		Alarm alarm = mAppSettings.getAlarm();
		mView.setWakeupTime(alarm.getHour(), alarm.getMinute());
		mView.setCableConnected(mSystemSettings.isCableConnected());
	}

	@Override
	public void startAlarm() {
		// The settings record the start first, and then the screen changes.
		mAppSettings.startAlarm();
		startSingleActivity(intentFor(GoodNightActivity.class));
		// The good-night screen replaces this one, so closing it returns to the main screen.
		getActivity().finish();
	}
}
