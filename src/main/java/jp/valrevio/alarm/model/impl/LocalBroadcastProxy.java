/*
 * Passes register, unregister and send calls to the LocalBroadcastManager for the injected
 * context, so broadcasts sent through it reach only receivers registered with that manager inside
 * this app process.
 */
package jp.valrevio.alarm.model.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.BroadcastProxy;

public class LocalBroadcastProxy implements BroadcastProxy {
    private Context _context;

    @Inject
    public LocalBroadcastProxy(@ContextScoped Context context) {
        _context = context;
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver,
                                 IntentFilter filter) {
        // getInstance hands back the same process-wide manager each time, so a receiver registered
        // here is removed by unregisterReceiver below.
        LocalBroadcastManager.getInstance(_context)
                .registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(_context).unregisterReceiver(receiver);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }
}
