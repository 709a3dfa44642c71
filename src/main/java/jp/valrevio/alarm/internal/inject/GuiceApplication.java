/*
 * Exposes the application-wide Guice injector that context lookups resolve to.
 */
package jp.valrevio.alarm.internal.inject;

import com.google.inject.Injector;

public interface GuiceApplication {

    Injector getInjector();
}
