/*
 * The test gets AppSettings from the app's injector inside a scope seeded with the application. It
 * then checks that a declined information URL is found afterwards, that another URL is not, and
 * that declining the same URL again raises no error.
 */
package jp.valrevio.alarm.model.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.valrevio.alarm.ZeroAlarmApplication;
import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.model.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ContextAwareAppSettingsTest {

    @Test
    public void declinedInformationUrlIsFoundAgain() {
        ZeroAlarmApplication app = (ZeroAlarmApplication) RuntimeEnvironment.getApplication();
        ContextScope scope = app.getInjector().getInstance(ContextScope.class);
        scope.beginScope();
        scope.seed(Context.class, app);
        AppSettings settings = app.getInjector().getInstance(AppSettings.class);
        // The scope is ended at once; the settings object is already built and goes on working
        // outside it.
        scope.endScope();

        assertFalse(settings.isDeclineInformation("http://127.0.0.1/info/1"));
        settings.addDeclineInformation("http://127.0.0.1/info/1");
        assertTrue(settings.isDeclineInformation("http://127.0.0.1/info/1"));
        assertFalse(settings.isDeclineInformation("http://127.0.0.1/info/2"));

        // Declined again: the stored URL is kept once, without an error.
        settings.addDeclineInformation("http://127.0.0.1/info/1");
        assertTrue(settings.isDeclineInformation("http://127.0.0.1/info/1"));
    }
}
