/*
 * Drives the good-night screen. Once the activity exists, it passes the stored alarm's hour and
 * minute to the injected view. While the screen is in the foreground, it relays motion-detected
 * broadcasts to that view. The receiver is built in onCreate, registered on the injected broadcast
 * proxy in onResume and unregistered in onPause, so it forwards events only between those calls.
 * Cancelling stops the alarm through the settings when one has started, then finishes the activity
 * with a slide-down transition.
 */
package jp.valrevio.alarm.ui.goodnight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.Alarm;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.BroadcastProxy;
import jp.valrevio.alarm.model.Intents;

/**
 * An implementation class for {@link GoodNightPresenter}.
 */
public class GoodNightPresenterImpl extends GenericPresenter
		implements GoodNightPresenter {
	
	@Inject
	private AppSettings mAppSettings;
	
	@Inject
	private BroadcastProxy mLocalBroadcast;

	@Inject
	@ContextScoped
	private GoodNightView mView;

	private BodyMotionBroadcastReceiver mReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built once so that onResume and onPause register and unregister the same instance; the
		// constructor throws a NullPointerException if mView is null at this point.
		this.mReceiver = new BodyMotionBroadcastReceiver(this.mView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// apply wakeup time
		Alarm alarm = this.mAppSettings.getAlarm();
		this.mView.setWakeupTime(alarm.getHour(), alarm.getMinute());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// register body motion receiver
		this.mLocalBroadcast.registerReceiver(this.mReceiver, this.mReceiver.getIntentFilter());
	}

	@Override
	public void onPause() {
		// unregister body motion receiver
		this.mLocalBroadcast.unregisterReceiver(this.mReceiver);
		
		super.onPause();
	}

	// ============================================================
	// Presenter implementation

	@Override
	public void cancelAlarm() {
		// The settings are asked to cancel only while an alarm is started, but the activity is
		// finished either way.
		if (this.mAppSettings.isAlarmStarted()) {
			this.mAppSettings.cancelAlarm();
		}
		
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.stay, R.anim.push_down);
	}

	// ============================================================
	// Body motion broadcast receiver

	static final class BodyMotionBroadcastReceiver extends BroadcastReceiver {

		/**
		 * A single static filter for the motion-detected action, shared by every receiver
		 * instance.
		 */
		static final IntentFilter FILTER = new IntentFilter(Intents.ACTION_MOTION_DETECTED);

		/**
		 * Held weakly so the receiver does not keep the view reachable; onReceive drops the event
		 * once the view is collected.
		 */
		final WeakReference<GoodNightView> mView;

		public BodyMotionBroadcastReceiver(GoodNightView view) {
			super();
			if (view == null) {
				throw new NullPointerException("'view' must not be null.");
			}
			
			this.mView = new WeakReference<GoodNightView>(view);
		}

		public IntentFilter getIntentFilter() {
			return FILTER;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final GoodNightView view = this.mView.get();
			if (view == null) {
				return;
			}
			view.notifyBodyMotion();
		}

	}

}
