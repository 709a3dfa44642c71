/*
 * Ends a running alarm session as finished rather than cancelled: it cancels the scheduled fire
 * alarm, records the sleep as finished and clears the started flag. It is a no-op when no alarm is
 * running.
 */
package jp.valrevio.alarm.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.SleepDepthDataStore;

public class FinishAlarmCommand implements Command {

    public static final String COMMAND = "FINISH";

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
     * Intent that CommandService routes to this command.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, CommandService.class);
        intent.putExtra(CommandService.EXTRA_COMMAND, COMMAND);
        return intent;
    }

    @Override
    public void handle(Context context, Intent intent) {
        if (!mAppSettings.isAlarmStarted()) {
            return;
        }

        // Unlike CancelAlarmCommand and FireAlarmCommand, this command does not stop
        // ForegroundZeroAlarmService.
        mAlarmManager.cancel(FireAlarmCommand.newPendingIntent(mContext, mAppSettings.getCurrentSleepId()));
        mSleepDepthDataStore.finishSleeping();
        mAppSettings.setAlarmStarted(false);

        Log.d(TAG, COMMAND);
    }
}
