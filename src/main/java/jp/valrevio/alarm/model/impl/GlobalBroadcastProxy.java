/*
 * Forwards receiver registration, unregistration and broadcasts to the injected context-scoped
 * Context. Broadcasts therefore go through the system rather than staying inside the app process.
 */
package jp.valrevio.alarm.model.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.BroadcastProxy;

public class GlobalBroadcastProxy implements BroadcastProxy {
	private Context _context;
	
	@Inject
	public GlobalBroadcastProxy(@ContextScoped Context context) {
		_context = context;
	}
	
	@Override
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		_context.registerReceiver(receiver, filter);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// Context throws IllegalArgumentException if the receiver is not currently registered.
		_context.unregisterReceiver(receiver);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		_context.sendBroadcast(intent);
	}
}
