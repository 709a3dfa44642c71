/*
 * Builds the application's Guice injector in onCreate and registers lifecycle callbacks that
 * member-inject each activity and service when its base context is attached, and each broadcast
 * receiver when it receives. Subclasses supply modules through createModules, may wrap or replace
 * the built injector in onCreateInjector, and may change how injection is done by overriding
 * doInject. Components find their injector through GuiceInjectorUtils, which for this application
 * returns mInjector.
 */
package jp.valrevio.alarm.internal.inject;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.Stage;

import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportApplication;

public abstract class InjectionSupportApplication
    extends LifecycleCallbacksSupportApplication implements GuiceApplication {

    private Injector mInjector;

    private ActivityLifecycleCallbacks mActivityInjector;

    private ServiceLifecycleCallbacks mServiceInjector;

    private BroadcastReceiverLifecycleCallbacks mBroadcastReceiverInjector;

    @Override
    public void onCreate() {
        // The order matters: ensureInjector must run before the application injects itself,
        // because the lookup on the last line resolves to mInjector and would otherwise fall back
        // to the empty injector.
        super.onCreate();
        suppressGuiceWarnLogs();
        ensureInjector();
        registerActivityInjector();
        registerServiceInjector();
        registerBroadcastReceiverInjector();
        doInject(GuiceInjectorUtils.getInjector(this), this, this);
    }

    /**
     * Hook applied to the freshly built injector; returning null makes every lookup through
     * GuiceInjectorUtils fall back to its empty injector.
     */
    protected Injector onCreateInjector(final Injector injector) {
        return injector;
    }

    protected abstract Module[] createModules();

    protected void doInject(
        final Injector injector, Context context, final Object objectToInject) {
        // The context argument is not read here; overrides receive it alongside the target.
        injector.injectMembers(objectToInject);
    }

    private void suppressGuiceWarnLogs() {
    }

    private void ensureInjector() {
        // Stage.PRODUCTION makes Guice create singleton bindings eagerly while this injector is
        // built, not on first use.
        mInjector = onCreateInjector(
            Guice.createInjector(Stage.PRODUCTION, createModules()));
    }

    private void registerActivityInjector() {
        mActivityInjector = new InjectionActivityLifecycleCallbacks();
        registerSupportActivityLifecycleCallbacks(mActivityInjector);
    }

    private void registerServiceInjector() {
        mServiceInjector = new InjectionServiceLifecycleCallbacks();
        registerSupportServiceLifecycleCallbacks(mServiceInjector);
    }

    private void registerBroadcastReceiverInjector() {
        mBroadcastReceiverInjector = new InjectionBroadcastReceiverLifecycleCallbacks();
        registerSupportBroadcastReceiverLifecycleCallbacks(mBroadcastReceiverInjector);
    }

    @Override
    public Injector getInjector() {
        return mInjector;
    }

    private final class InjectionActivityLifecycleCallbacks
        extends SimpleActivityLifecycleCallbacks {

        @Override
        public void onActivityAttachBaseContext(final Activity activity, final Context newBase) {
            // The injector is resolved from the activity itself, which defers to its application.
            final Injector injector = GuiceInjectorUtils.getInjector(activity);
            doInject(injector, activity, activity);
        }
    }

    private final class InjectionServiceLifecycleCallbacks
        extends SimpleServiceLifecycleCallbacks {

        @Override
        public void onServiceAttachBaseContext(final Service service, final Context newBase) {
            final Injector injector = GuiceInjectorUtils.getInjector(service);
            doInject(injector, service, service);
        }
    }

    private final class InjectionBroadcastReceiverLifecycleCallbacks
        extends SimpleBroadcastReceiverLifecycleCallbacks {

        @Override
        public void onBroadcastReceiverOnReceive(
            final BroadcastReceiver receiver, final Context context, final Intent intent) {
            // A receiver is not a Context, so its injector is found from the context passed to
            // onReceive, and the receiver is the object injected.
            final Injector injector = GuiceInjectorUtils.getInjector(context);
            doInject(injector, context, receiver);
        }
    }
}
