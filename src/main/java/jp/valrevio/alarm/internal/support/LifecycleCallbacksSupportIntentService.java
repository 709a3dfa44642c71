package jp.valrevio.alarm.internal.support;

import android.app.IntentService;
import android.content.Context;

/**
 * IntentService that reports its base-context attach to LifecycleCallbacksSupportApplication,
 * before onCreate and onHandleIntent run.
 */
public abstract class LifecycleCallbacksSupportIntentService extends IntentService {

    public LifecycleCallbacksSupportIntentService(final String name) {
        super(name);
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        final LifecycleCallbacksSupportApplication app =
            LifecycleCallbacksSupportApplication.of(base);
        if (app != null) {
            app.dispatchServiceAttachBaseContext(this, base);
        }
    }
}
