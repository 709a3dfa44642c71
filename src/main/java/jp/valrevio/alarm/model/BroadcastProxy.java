/*
 * Declares sending broadcast Intents and registering or unregistering BroadcastReceivers with an
 * IntentFilter, mirroring the same-named Android Context methods.
 */
package jp.valrevio.alarm.model;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public interface BroadcastProxy {
    void sendBroadcast(Intent intent);
    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);
    void unregisterReceiver(BroadcastReceiver receiver);
}
