/*
 * Queues popup intents and starts them one at a time on top of the current foreground activity.
 * pushIntent adds an intent unless an equal one is already queued and schedules a delayed launch
 * message. A resume records the activity weakly and schedules the message; a pause forgets the
 * activity and cancels the message. When the message runs, the oldest queued intent is started if
 * the activity matches a target type and is not finishing. That intent is then removed. Further
 * intents wait for the next push or resume to schedule another message.
 */
package jp.valrevio.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.common.collect.Sets;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Set;

import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportApplication;

public class PopupActivityLifecycleCallbacks extends LifecycleCallbacksSupportApplication.SimpleActivityLifecycleCallbacks {
    private static final long DELAY_MILLIS = 1000;
    private static final int MSG_LAUNCH_POPUP = 0;
    /**
     * A static class holding only a weak reference, so pending messages do not keep the callbacks
     * object alive; if it has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        Reference<PopupActivityLifecycleCallbacks> mCallbacks;

        public MyHandler(PopupActivityLifecycleCallbacks callbacks) {
            mCallbacks = new WeakReference<PopupActivityLifecycleCallbacks>(callbacks);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PopupActivityLifecycleCallbacks.MSG_LAUNCH_POPUP: {
                    PopupActivityLifecycleCallbacks callbacks = mCallbacks.get();
                    if (callbacks == null) {
                        return;
                    }

                    callbacks.launchPopupActivity();
                    return;
                }

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * object.
     */
    private Handler mHandler = new MyHandler(this);
    private Reference<Activity> mActivity;
    private Set<Intent> mPopupActivities = Sets.newLinkedHashSet();
    /**
     * Null means that any activity may show a popup.
     */
    private Class<? extends Activity>[] mTargetActivities;

    public void pushIntent(Intent intent) {
        final Intent.FilterComparison filterComparison = new Intent.FilterComparison(intent);

        // FilterComparison compares action, data, type, component and categories but not extras,
        // so intents differing only in extras count as duplicates and the new one is dropped.
        for (Intent other: mPopupActivities) {
            if (filterComparison.equals(new Intent.FilterComparison(other))) {
                return;
            }
        }

        mPopupActivities.add(intent);
        // The hasMessages check keeps repeated pushes from stacking messages, so a launch happens
        // one second after the first pending push.
        if (!mHandler.hasMessages(MSG_LAUNCH_POPUP)) {
            mHandler.sendEmptyMessageDelayed(MSG_LAUNCH_POPUP, DELAY_MILLIS);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
        if (!mHandler.hasMessages(MSG_LAUNCH_POPUP)) {
            mHandler.sendEmptyMessageDelayed(MSG_LAUNCH_POPUP, DELAY_MILLIS);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mActivity = null;
        // Cancelling here stops a launch while no activity is in the foreground.
        mHandler.removeMessages(MSG_LAUNCH_POPUP);
    }

    public void setTargetActivities(Class<? extends Activity>... targetActivityClass) {
        mTargetActivities = targetActivityClass;
    }

    private void launchPopupActivity() {
        if (mPopupActivities.isEmpty()) {
            return;
        }

        Activity activity = (mActivity == null) ? null : mActivity.get();
        if (activity == null) {
            return;
        }

        // no target list means any activity may show the popup
        boolean allowed = (mTargetActivities == null);
        if (mTargetActivities != null) {
            for (Class<? extends Activity> activityType: mTargetActivities) {
                if (activityType.isInstance(activity)) {
                    allowed = true;
                    break;
                }
            }
        }
        if (!allowed) {
            return;
        }

        // The LinkedHashSet keeps insertion order, so the oldest queued intent goes first.
        Intent intent = mPopupActivities.iterator().next();
        try {
            if (!activity.isFinishing()) {
                activity.startActivity(intent);
            }
        }
        finally {
            // Removal in finally drops the intent even when the activity is finishing or
            // startActivity throws, so it is never retried.
            mPopupActivities.remove(intent);
        }
    }
}
