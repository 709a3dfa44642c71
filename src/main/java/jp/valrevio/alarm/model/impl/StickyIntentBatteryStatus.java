/*
 * Reports whether a charger is attached by reading the last sticky ACTION_BATTERY_CHANGED
 * broadcast through one shared static filter.
 */
package jp.valrevio.alarm.model.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.BatteryStatus;

public class StickyIntentBatteryStatus implements BatteryStatus {
	private static final int UNPLUGGED = 0;
	private static IntentFilter sIntentFilter;
	
	static {
		sIntentFilter = new IntentFilter();
		sIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
	}
	
	@Inject
	@ContextScoped
	private Context mContext;
	
	@Override
	public boolean isCableConnected() {
		// A null receiver registers nothing and just returns the sticky intent.
		Intent intent = mContext.registerReceiver(null, sIntentFilter);
		// Only AC and USB count; other plug types and a missing extra, which defaults to 0, read
		// as not connected.
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, UNPLUGGED);
		return plugged == BatteryManager.BATTERY_PLUGGED_AC
			|| plugged == BatteryManager.BATTERY_PLUGGED_USB;
	}
}
