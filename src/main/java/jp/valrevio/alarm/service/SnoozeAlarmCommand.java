/*
 * Reacts to the snooze action by bringing up the graph screen with the chain-to-morning flag. It
 * neither checks nor changes the alarm state, so it runs whether or not an alarm is active.
 */
package jp.valrevio.alarm.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import jp.valrevio.alarm.model.Intents;
import jp.valrevio.alarm.ui.graph.GraphActivity;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.util.TaskStackBuilderUtil;

public class SnoozeAlarmCommand implements Command {

    public static final String COMMAND = "SNOOZE";

    public static PendingIntent newPendingIntent(Context context) {
        Intent intent = new Intent(context, CommandService.class);
        intent.putExtra(CommandService.EXTRA_COMMAND, COMMAND);
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier matching pending intent
        // before a new one is returned.
        return PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void handle(Context context, Intent intent) {
        Log.d(TAG, COMMAND);

        launchActivity(context);
    }

    private void launchActivity(Context context) {
        Intent activityIntent = new Intent(context, GraphActivity.class);
        activityIntent.putExtra(Intents.EXTRA_CHAIN_TO_MORNING_KEY, true);

        // Same launch path as FireAlarmCommand: MainActivity sits beneath GraphActivity when task
        // stacks are available; otherwise GraphActivity starts alone in a new task.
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
