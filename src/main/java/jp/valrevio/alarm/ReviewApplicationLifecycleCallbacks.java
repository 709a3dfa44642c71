/*
 * When the application becomes active, queues a review prompt through the popup callbacks. This
 * happens only if the instructions are completed, the alarm is not started, "upgrade_all" is
 * unlocked and the settings say it is time to review.
 */
package jp.valrevio.alarm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportApplication;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.review.ReviewActivity;

public class ReviewApplicationLifecycleCallbacks extends LifecycleCallbacksSupportApplication.SimpleApplicationLifecycleCallbacks {
    @Inject
    private AppSettings mAppSettings;
    @Inject
    private PopupActivityLifecycleCallbacks mPopupActivityLifecycleCallbacks;

    private void popupReview(Context context) {
        Intent intent = new Intent(context, ReviewActivity.class);
        // setFlags replaces all flags with no-animation only; repeated activations push equal
        // intents, which pushIntent drops while one is queued.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mPopupActivityLifecycleCallbacks.pushIntent(intent);
    }

    public void onApplicationActivated(Application application) {
        if (mAppSettings.isInstructionCompleted() && !mAppSettings.isAlarmStarted() && mAppSettings.isUnlocked("upgrade_all") && mAppSettings.isTheTimeToReview()) {
            popupReview(application);
        }
    }
}
