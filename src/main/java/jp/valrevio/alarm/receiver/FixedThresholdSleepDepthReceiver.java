/*
 * Decides, each time an ACTION_SLEEP_DEPTH broadcast arrives, whether to fire the alarm.
 * startReceive and stopReceive register and unregister for that action through the injected proxy.
 * onReceive computes the alarm time from the current asleep time, reads the SleepDepth extra and
 * calls fireAlarm when meetsCriteriaToFire allows it. The early-wake window is set once in the
 * constructor, rounded to whole minutes.
 */
package jp.valrevio.alarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.inject.name.Named;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jp.valrevio.alarm.model.Alarm;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.BroadcastProxy;
import jp.valrevio.alarm.model.Intents;
import jp.valrevio.alarm.model.SleepDepth;
import jp.valrevio.alarm.model.SleepDepthDataStore;
import jp.valrevio.alarm.model.SleepDepthReceiver;
import jp.valrevio.alarm.model.SystemSettings;

public class FixedThresholdSleepDepthReceiver extends BroadcastReceiver
		implements SleepDepthReceiver {

	/**
	 * The regulated depth must be at least this value to count as light sleep.
	 */
	private static final float FIXED_THRESHOLD = 0.5f;

	@Inject
	private BroadcastProxy mBroadcastProxy;

	@Inject
	private SleepDepthDataStore mSleepDepthDataStore;

	@Inject
	private SystemSettings mSystemSettings;

	@Inject
	private AppSettings mAppSettings;

	/**
	 * Length of the early-wake window, rounded to the nearest minute from the injected millisecond
	 * value.
	 */
	private long mFireableTimeFrameInMinutes;

	@com.google.inject.Inject
	public FixedThresholdSleepDepthReceiver(
			@Named("SleepDepthReceiver_THRESHOLD") long timeFrameInMillis) {

		// For example, 1,800,000 ms becomes 30 minutes.
		mFireableTimeFrameInMinutes = millisToNearestMins(timeFrameInMillis);
	}

	@Override
	public void startReceive() {
		registerSelf();
	}

	@Override
	public void stopReceive() {
		unregisterSelf();
	}

	private void registerSelf() {
		IntentFilter filter = new IntentFilter(Intents.ACTION_SLEEP_DEPTH);
		mBroadcastProxy.registerReceiver(this, filter);
	}

	private void unregisterSelf() {
		mBroadcastProxy.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Alarm alarm = mAppSettings.getAlarm();
		long now = mSystemSettings.currentTimeMillis();
		long asleepTime = mAppSettings.getCurrentAsleepTime();

		long alarmTime = alarm.calculateAlarmTimeInMillis(asleepTime);
		// A null intent or a missing extra gives a null depth, which can only fire once the alarm
		// time has passed.
		SleepDepth sleepDepth = intent == null ? null
				: intent
						.getParcelableExtra(Intents.EXTRA_SLEEP_DEPTH_DATA);
		if (meetsCriteriaToFire(alarmTime, asleepTime, now, sleepDepth)) {
			mAppSettings.fireAlarm();
		}
	}

	/**
	 * アラーム時刻を過ぎていればtrue。<br/>
	 * それ以外は以下をすべて満たす場合のみtrue:<br/>
	 * ・就寝時刻からアラーム時刻までが {@link #mFireableTimeFrameInMinutes} 分より長い<br/>
	 * ・アラーム時刻まで {@link #mFireableTimeFrameInMinutes} 分以内<br/>
	 * ・正規化した{@link SleepDepth} >= {@link #FIXED_THRESHOLD}（浅い眠り）
	 */
	private boolean meetsCriteriaToFire(long alarmTime, long asleepTime,
			long now, SleepDepth sleepDepth) {
		// Once the alarm time is reached, the alarm fires whatever the sleep depth.
		if (alarmTime <= now) {
			return true;
		}

		long sleepFor = alarmTime - asleepTime;
		// If the whole sleep is no longer than the window, there is no early wake: with a
		// 30-minute window and an alarm 25 minutes after falling asleep, this returns false until
		// the alarm time.
		if (millisToNearestMins(sleepFor) <= mFireableTimeFrameInMinutes) {
			return false;
		}

		long until = alarmTime - now;
		// Too early for the window: 45 minutes left with a 30-minute window gives false, while 30
		// minutes left goes on to the depth check.
		if (mFireableTimeFrameInMinutes < millisToNearestMins(until)) {
			return false;
		}

		if (sleepDepth == null) {
			return false;
		}

		return isInLightSleep(FIXED_THRESHOLD, sleepDepth);
	}

	// --------------------------------------------------------------------------------
	// private utility methods
	// --------------------------------------------------------------------------------
	float calcDepthThreshold(int remainingTotalInMinutes) {
		// 残り時間の割合を小数第2位で切り上げる
		return (float) (Math.ceil(remainingTotalInMinutes * 100.0
				/ mFireableTimeFrameInMinutes) / 100.0);
	}

	private boolean isInLightSleep(float threshold, SleepDepth sleepDepth) {
		// The data store normalizes the raw depth before it is compared with the fixed threshold.
		float regulatedDepth = mSleepDepthDataStore.regulateSleepDepth(sleepDepth);
		return threshold <= regulatedDepth;
	}

	/**
	 * Adds 30 seconds before the truncating conversion, so values round to the nearest minute:
	 * 89,999 ms becomes 1 and 90,000 ms becomes 2.
	 */
	private static int millisToNearestMins(long millis) {
		long roundingOffset = TimeUnit.SECONDS.toMillis(30);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millis + roundingOffset);
		return (int) minutes;
	}
}
