/*
 * Supplies system values to the model layer: build strings, wall-clock time, time since boot, the
 * default time-zone id and cable state from the injected BatteryStatus. It also plays a short
 * vibration through the injected Context.
 */
package jp.valrevio.alarm.model.impl;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;

import java.util.TimeZone;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.BatteryStatus;
import jp.valrevio.alarm.model.SystemSettings;

public class FacadeSystemSettings implements SystemSettings {
	@Inject
	@ContextScoped
	private Context mContext;
	@Inject
	private BatteryStatus mBatteryStatus;
	
	@Override
	public boolean isCableConnected() {
		return mBatteryStatus.isCableConnected();
	}
	
	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getBrand() {
		return Build.BRAND;
	}

	@Override
	public String getModel() {
		return Build.MODEL;
	}

	@Override
	public long currentTimeMillis() {
		// Wall-clock time, which can jump when the user or network changes the clock.
		return System.currentTimeMillis();
	}

	@Override
	public String getCurrentTimeZoneId() {
		return TimeZone.getDefault().getID();
	}
	
	@Override
	public void previewVibration() {
		final Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibrator service can be absent, in which case the preview is silently skipped.
		if (vibrator == null) return;
		vibrator.vibrate(50);
	}

	@Override
	public long elapsedRealtime() {
		// Milliseconds since boot, including deep sleep, and unaffected by clock changes.
		return SystemClock.elapsedRealtime();
	}
}
