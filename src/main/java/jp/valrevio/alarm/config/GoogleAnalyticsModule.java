/*
 * Binds the analytics types as singletons, so the whole injector shares one lifecycle callback
 * object and one tracker.
 */
package jp.valrevio.alarm.config;

import com.google.inject.AbstractModule;
import com.google.inject.Scopes;

import jp.valrevio.alarm.GoogleAnalyticsActivityLifecycleCallbacks;
import jp.valrevio.alarm.analytics.GoogleAnalyticsTrackerFacade;
import jp.valrevio.alarm.analytics.TrackerFacade;

public class GoogleAnalyticsModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(GoogleAnalyticsActivityLifecycleCallbacks.class).in(Scopes.SINGLETON);
        // Code asking for TrackerFacade receives the Firebase-backed implementation.
        bind(TrackerFacade.class).to(GoogleAnalyticsTrackerFacade.class).in(Scopes.SINGLETON);
    }
}
