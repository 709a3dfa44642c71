/*
 * Restarts an alarm session when invoked, if the started flag is set. If the alarm time has
 * already passed, it finishes the alarm instead. Otherwise it starts the foreground service again,
 * which schedules the fire alarm anew.
 */
package jp.valrevio.alarm.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportIntentService;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.SystemSettings;

public class ZeroAlarmServiceLaunchService extends LifecycleCallbacksSupportIntentService {

    private static final String TAG = "ZeroAlarmServiceLaunchService";

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private SystemSettings mSystemSettings;

    public ZeroAlarmServiceLaunchService() {
        super(ZeroAlarmServiceLaunchService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Starting service...");

        // Alarm not running.
        if (!mAppSettings.isAlarmStarted()) {
            return;
        }

        // Alarm time has passed.
        if (isAfterAlarmTime()) {
            mAppSettings.finishAlarm();
            return;
        }

        launchService(this);
    }

    private boolean isAfterAlarmTime() {
        // The comparison is strictly later, so at exactly the alarm time the service is still
        // relaunched. For an alarm at 07:00, a current time of 07:05 gives true and 06:30 gives
        // false.
        return mSystemSettings.currentTimeMillis() >
                mAppSettings.getAlarm()
                        .calculateAlarmTimeInMillis(mAppSettings.getCurrentAsleepTime());
    }

    private void launchService(Context context) {
        Intent intent = new Intent(context, ForegroundZeroAlarmService.class);

        // From Android O, background starts go through startForegroundService, which
        // ForegroundZeroAlarmService satisfies by calling startForeground in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
