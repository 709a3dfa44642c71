/*
 * Handles the wake-up alarm that ZeroAlarmService schedules. The pending intent built here carries
 * the sleep id the alarm was scheduled for. Handling it ends the session as finished, stops the
 * foreground service and opens the graph screen. The cancel and finish commands use the same
 * pending-intent factory to withdraw the scheduled alarm.
 */
package jp.valrevio.alarm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.Intents;
import jp.valrevio.alarm.model.SleepDepthDataStore;
import jp.valrevio.alarm.ui.graph.GraphActivity;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.util.TaskStackBuilderUtil;

public class FireAlarmCommand implements Command {

    public static final String COMMAND = "FIRE";

    @Inject
    @ContextScoped
    private Context mContext;

    @Inject
    private AlarmManager mAlarmManager;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private SleepDepthDataStore mSleepDepthDataStore;

    private static final String EXTRA_SLEEP_ID = "sleep_id";

    public static Intent newIntent(Context context, long currentSleepId) {
        Intent intent = new Intent(context, CommandService.class);
        intent.putExtra(EXTRA_SLEEP_ID, currentSleepId);
        intent.putExtra(CommandService.EXTRA_COMMAND, COMMAND);
        return intent;
    }

    public static PendingIntent newPendingIntent(Context context, long currentSleepId) {
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier matching pending intent.
        // Intent matching ignores extras, so an intent with a different sleep id still counts as
        // the same one.
        return PendingIntent.getService(context, 1, newIntent(context, currentSleepId), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void handle(Context context, Intent intent) {
        if (!mAppSettings.isAlarmStarted()) {
            return;
        }

        // With no intent, the id stays 0 and the stale check is skipped.
        long currentSleepId = 0;

        if (intent != null) {
            currentSleepId = intent.getLongExtra(EXTRA_SLEEP_ID, 0);
            // Stale Alarm
            if (currentSleepId != mAppSettings.getCurrentSleepId()) {
                // An alarm left from an earlier session is dropped without touching the current
                // one, for example one carrying sleep id 4 while settings hold 5.
                return;
            }
        }

        mAlarmManager.cancel(newPendingIntent(mContext, currentSleepId));
        context.stopService(new Intent(context, ForegroundZeroAlarmService.class));
        mSleepDepthDataStore.finishSleeping();
        mAppSettings.setAlarmStarted(false);

        launchActivity(context);

        Log.d(TAG, COMMAND);
    }

    private void launchActivity(Context context) {
        Intent activityIntent = new Intent(context, GraphActivity.class);
        activityIntent.putExtra(Intents.EXTRA_CHAIN_TO_MORNING_KEY, true);

        // When startActivities is available, MainActivity is placed beneath GraphActivity so Back
        // returns to it. Otherwise GraphActivity starts alone, and NEW_TASK is needed because the
        // context is a service, not an activity.
        if (TaskStackBuilderUtil.startActivitiesAvailable()) {
            TaskStackBuilder.create(context)
                    .addNextIntent(MainActivity.newIntentForNoSplash(context))
                    .addNextIntent(activityIntent)
                    .startActivities();
        } else {
            activityIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activityIntent);
        }
    }
}
