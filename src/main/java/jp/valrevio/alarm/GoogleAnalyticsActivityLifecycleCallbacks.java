/*
 * Records a page view each time a fragment attaches to an activity. The fragment class and a path
 * made of simple class names, such as ActivityName/FragmentName, go to the injected tracker.
 */
package jp.valrevio.alarm;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.inject.Inject;

import jp.valrevio.alarm.analytics.TrackerFacade;
import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportApplication;

public class GoogleAnalyticsActivityLifecycleCallbacks extends LifecycleCallbacksSupportApplication.SimpleActivityLifecycleCallbacks {
    @Inject
    private TrackerFacade mTracker;

    public void onActivityAttachFragment(Activity activity, Fragment fragment) {
        this.mTracker.trackPageView(fragment.getClass(), activity.getClass().getSimpleName() + "/" + fragment.getClass().getSimpleName());
    }
}
