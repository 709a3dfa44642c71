package jp.valrevio.alarm;

import android.app.Activity;
import android.content.Context;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.model.AppSettings;
import stubhost.AppHost;
import stubserver.StubServer;

/**
 * Runs the replacement server for a test, with the app's settings pointing at it, and gives the
 * test the app as it starts (the host) and what the app's injector holds.
 */
public class AppRule extends ExternalResource {

    public final AppHost host = new AppHost();
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 here; tests read the port in use back through getPort() to build their URLs.
        server = new StubServer(0);
        server.start();
        AppHost.pointAt(server);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** What the app's injector gives for the type, with the application as the context. */
    public <T> T get(Class<T> type) {
        ZeroAlarmApplication app = (ZeroAlarmApplication) RuntimeEnvironment.getApplication();
        ContextScope scope = app.getInjector().getInstance(ContextScope.class);
        // The injector gives a Context only inside a seeded scope. Each lookup opens one and
        // closes it in finally, even when provision fails.
        scope.beginScope();
        try {
            scope.seed(Context.class, app);
            return app.getInjector().getInstance(type);
        } finally {
            scope.endScope();
        }
    }

    /** A later run: the tutorial done, the launcher's start through the splash to the main screen. */
    public Activity launchAfterTutorial() {
        get(AppSettings.class).setInstructionCompleted();
        return host.launch();
    }
}
