/*
 * startTrack registers for ACTION_BODY_MOTION through the injected proxy, and stopTrack
 * unregisters. Each received BodyMotion is wrapped by SleepDepthUpdateCommand.newIntent and
 * started as a service through the injected context, not the context passed to onReceive.
 */
package jp.valrevio.alarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import javax.inject.Inject;

import jp.valrevio.alarm.model.BodyMotion;
import jp.valrevio.alarm.model.BroadcastProxy;
import jp.valrevio.alarm.model.Intents;
import jp.valrevio.alarm.model.SleepDepthTracker;
import jp.valrevio.alarm.service.SleepDepthUpdateCommand;

/**
 * {@link BodyMotion} のブロードキャストを受け取り、睡眠深度の更新サービスを起動するトラッカー
 */
public class BroadcastingSleepDepthTracker extends BroadcastReceiver
		implements SleepDepthTracker {

	@Inject
	private Context mContext;

	@Inject
	private BroadcastProxy mBroadcastProducer;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields null, which is passed on to the service intent unchanged.
		BodyMotion bodyMotion = intent
				.getParcelableExtra(Intents.EXTRA_BODY_MOTION_DATA);
		onBodyMotion(bodyMotion);
	}

	private void registerSelf() {
		IntentFilter filter = new IntentFilter(Intents.ACTION_BODY_MOTION);
		mBroadcastProducer.registerReceiver(this, filter);
	}

	private void unregisterSelf() {
		mBroadcastProducer.unregisterReceiver(this);
	}

	// --------------------------------------------------------------------------------
	// implementors of SleepDepthTracker
	// --------------------------------------------------------------------------------
	@Override
	public void startTrack() {
		registerSelf();
	}

	@Override
	public void stopTrack() {
		unregisterSelf();
	}

	private void onBodyMotion(BodyMotion bodyMotion) {
		// Started with the injected context, so the service does not depend on the lifetime of the
		// receiver's context.
		mContext.startService(SleepDepthUpdateCommand.newIntent(
				mContext, bodyMotion));
	}
}
