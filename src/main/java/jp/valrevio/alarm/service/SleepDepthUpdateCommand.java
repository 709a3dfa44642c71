/*
 * Turns a body-motion sample into an updated sleep depth. The sample arrives as a parcelable extra
 * on a command intent, and the data store computes the new depth. The result is broadcast under
 * the sleep-depth action for listeners. Samples are ignored while no alarm runs.
 */
package jp.valrevio.alarm.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import javax.inject.Inject;

import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.BodyMotion;
import jp.valrevio.alarm.model.BroadcastProxy;
import jp.valrevio.alarm.model.Intents;
import jp.valrevio.alarm.model.SleepDepth;
import jp.valrevio.alarm.model.SleepDepthDataStore;

public class SleepDepthUpdateCommand implements Command {

    public static final String COMMAND = "UPDATE";
    public static final String EXTRA_BODY_MOTION_DATA =
            "jp.valrevio.alarm.service.extra.BODY_MOTION";

    /**
     * Shadows Command.TAG, so handle names Command.TAG explicitly for the shared command log line.
     */
    private static final String TAG = "SleepDepthUpdateCommand";

    @Inject
    private BroadcastProxy mBroadcastProducer;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private SleepDepthDataStore mSleepDepthDataStore;

    public static Intent newIntent(Context context, BodyMotion bodyMotion) {
        Intent intent = new Intent(context, CommandService.class);
        intent.putExtra(CommandService.EXTRA_COMMAND, COMMAND);
        intent.putExtra(EXTRA_BODY_MOTION_DATA, bodyMotion);

        return intent;
    }

    @Override
    public void handle(Context context, Intent intent) {
        if (!mAppSettings.isAlarmStarted()) {
            return;
        }

        if (intent == null) {
            return;
        }

        BodyMotion bodyMotionData = intent.getParcelableExtra(EXTRA_BODY_MOTION_DATA);
        if (bodyMotionData == null) {
            return;
        }

        // The broadcast is sent even when this returns null; only the log line replaces a null
        // with a dash.
        final SleepDepth sleepDepth = mSleepDepthDataStore.updateSleepDepth(bodyMotionData);

        Intent updatedDepth = newIntent(sleepDepth);
        mBroadcastProducer.sendBroadcast(updatedDepth);

        Log.d(Command.TAG, COMMAND);
        Log.d(TAG, sleepDepth != null ? sleepDepth.toString() : "-");
    }

    /**
     * Unlike the static newIntent, this builds an action broadcast rather than a CommandService
     * intent.
     */
    private Intent newIntent(SleepDepth depth) {
        Intent intent = new Intent(Intents.ACTION_SLEEP_DEPTH);
        intent.putExtra(Intents.EXTRA_SLEEP_DEPTH_DATA, depth);
        return intent;
    }
}
