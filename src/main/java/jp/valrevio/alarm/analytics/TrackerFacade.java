/*
 * Declares the analytics calls the app makes: screen views, generic events, and shorthand forms
 * for unlock, action-only and labelled events.
 */
package jp.valrevio.alarm.analytics;

public interface TrackerFacade {

    void trackPageView(Class<?> clazz, String screenName);

    void trackEvent(String category, String action, String label, Long value);

    void trackUnlockEvent(String productKey, String label, Long value);

    void trackAction(String category, String action);

    void trackLabel(String category, String action, String label);
}
