package jp.valrevio.alarm.util;

import android.os.Build;

/**
 * Whether a back stack of activities can be started at once (Context.startActivities,
 * TaskStackBuilder).
 */
public final class TaskStackBuilderUtil {

    private TaskStackBuilderUtil() {
    }

    public static boolean startActivitiesAvailable() {
        // Context.startActivities arrived in API 11 (Honeycomb); older releases start activities
        // one at a time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
