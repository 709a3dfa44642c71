/*
 * Sends screen views and custom events to Firebase Analytics through the TrackerFacade interface.
 * The constructor takes the analytics instance from the application context and turns collection
 * on. Every track method then builds a Bundle and logs one event, with the shorthand methods all
 * passing through trackEvent with default values filled in.
 */
package jp.valrevio.alarm.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;

public class GoogleAnalyticsTrackerFacade implements TrackerFacade {

    private FirebaseAnalytics mAnalytics;

    @Inject
    public GoogleAnalyticsTrackerFacade(@ContextScoped Context context) {
        mAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        mAnalytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void trackPageView(Class<?> clazz, String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, clazz.getCanonicalName());
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        mAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    @Override
    public void trackEvent(String category, String action, String label, Long value) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        params.putLong("value", value);
        // The category becomes the Firebase event name, while action, label and value travel as
        // parameters under fixed keys.
        mAnalytics.logEvent(category, params);
    }

    @Override
    public void trackUnlockEvent(String action, String label, Long value) {
        trackEvent("アンロック", action, label, value);
    }

    @Override
    public void trackAction(String category, String action) {
        // Logs with an empty label and value 0, so every event carries all three parameters.
        trackEvent(category, action, "", 0L);
    }

    @Override
    public void trackLabel(String category, String action, String label) {
        trackEvent(category, action, label, 0L);
    }
}
