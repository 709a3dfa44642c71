package jp.valrevio.alarm.internal.support;

import android.app.Service;
import android.content.Context;

/**
 * Service that reports its base-context attach to LifecycleCallbacksSupportApplication, before
 * onCreate runs.
 */
public abstract class LifecycleCallbacksSupportService extends Service {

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
