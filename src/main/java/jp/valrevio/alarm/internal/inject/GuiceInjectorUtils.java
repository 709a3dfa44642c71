/*
 * Finds the Guice injector for an Android context and falls back to a shared injector with no
 * modules, so callers never get null. A context that implements GuiceApplication is used directly.
 * Activities and services defer to their application. Other wrappers are unwrapped one level,
 * checking first the base context and then that context's application context.
 */
package jp.valrevio.alarm.internal.inject;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Guice;
import com.google.inject.Injector;

public abstract class GuiceInjectorUtils {

    /**
     * Built once with no modules, and returned whenever no GuiceApplication can be reached from
     * the context.
     */
    private static final Injector EMPTY_INJECTOR = Guice.createInjector();

    public static final Injector getInjector(final Context context) {
        if (context instanceof GuiceApplication) {
            return fallback(((GuiceApplication)context).getInjector());
        }
        // An activity whose getApplication() is null falls through to the ContextWrapper check
        // below, since Activity is itself a ContextWrapper.
        if (context instanceof Activity) {
            final Application app = ((Activity)context).getApplication();
            if (app != null) {
                return getInjector(app);
            }
        }
        if (context instanceof Service) {
            final Application app = ((Service)context).getApplication();
            if (app != null) {
                return getInjector(app);
            }
        }
        // The base context is not recursed into; a nested wrapper is resolved only through its
        // application context.
        if (context instanceof ContextWrapper) {
            final Context baseContext = ((ContextWrapper)context).getBaseContext();
            // unwrap context
            if (baseContext instanceof GuiceApplication) {
                return fallback(((GuiceApplication)baseContext).getInjector());
            } else if (baseContext != null) {
                if (baseContext.getApplicationContext() instanceof GuiceApplication) {
                    return fallback(
                        ((GuiceApplication)baseContext.getApplicationContext()).getInjector());
                }
            }
        }
        return EMPTY_INJECTOR;
    }

    /**
     * Covers a GuiceApplication whose getInjector() returns null, such as one whose injector has
     * not been built yet.
     */
    private static Injector fallback(final Injector injector) {
        return injector != null ? injector : EMPTY_INJECTOR;
    }
}
