package jp.valrevio.alarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.valrevio.alarm.service.ZeroAlarmServiceLaunchService;

/**
 * After the device restarts, starts ZeroAlarmServiceLaunchService, which restores a night still
 * running.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ZeroAlarmServiceLaunchService.class));
    }
}
