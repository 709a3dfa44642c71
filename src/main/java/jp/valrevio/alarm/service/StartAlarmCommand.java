/*
 * Begins an alarm session only once: it starts sleep recording, starts the foreground tracking
 * service and sets the started flag. The request is ignored when a session is already running.
 */
package jp.valrevio.alarm.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import javax.inject.Inject;

import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.SleepDepthDataStore;

public class StartAlarmCommand implements Command {

    public static final String COMMAND = "START";

    @Inject
    private AppSettings mAppSettings;
    @Inject
    private SleepDepthDataStore mSleepDepthDataStore;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, CommandService.class);
        intent.putExtra(CommandService.EXTRA_COMMAND, COMMAND);
        return intent;
    }

    @Override
    public void handle(Context context, Intent intent) {
        if (mAppSettings.isAlarmStarted()) {
            return;
        }

        mSleepDepthDataStore.startSleeping();
        // startService only queues the start. ZeroAlarmService.onCreate later reads the sleep id
        // and asleep time from AppSettings to schedule the fire alarm.
        context.startService(new Intent(context, ForegroundZeroAlarmService.class));
        mAppSettings.setAlarmStarted(true);

        Log.d(TAG, COMMAND);
    }
}
