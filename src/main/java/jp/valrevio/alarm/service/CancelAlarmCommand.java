/*
 * Stops a running alarm session: it cancels the scheduled fire alarm, stops the foreground
 * tracking service, records the sleep as cancelled and clears the started flag. It does nothing
 * when no alarm is running.
 */
package jp.valrevio.alarm.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.SleepDepthDataStore;

public class CancelAlarmCommand implements Command {

    public static final String COMMAND = "CANCEL";

    @Inject
    @ContextScoped
    private Context mContext;

    @Inject
    private AlarmManager mAlarmManager;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private SleepDepthDataStore mSleepDepthDataStore;

    /**
     * Builds the intent that CommandService routes to this command through the command-name extra.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, CommandService.class);
        intent.putExtra(CommandService.EXTRA_COMMAND, COMMAND);
        return intent;
    }

    @Override
    public void handle(Context context, Intent intent) {
        // The flag is cleared at the end, so a repeated cancel returns here and does nothing.
        if (!mAppSettings.isAlarmStarted()) {
            return;
        }

        mAlarmManager.cancel(FireAlarmCommand.newPendingIntent(mContext, mAppSettings.getCurrentSleepId()));
        context.stopService(new Intent(context, ForegroundZeroAlarmService.class));
        mSleepDepthDataStore.cancelSleeping();
        mAppSettings.setAlarmStarted(false);

        Log.d(TAG, COMMAND);
    }
}
