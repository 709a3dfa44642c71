package jp.valrevio.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.ui.usage.UsageActivity;
import jp.valrevio.alarm.widget.TimePicker;
import stubhost.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new StubServer(0);
        mServer.start();
        AppHost.pointAt(mServer);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void firstRunLeadsThroughSplashAndTutorialToMainScreen() {
        ZeroAlarmApplication app = (ZeroAlarmApplication) RuntimeEnvironment.getApplication();
        ContextScope scope = app.getInjector().getInstance(ContextScope.class);
        scope.beginScope();
        scope.seed(Context.class, app);
        app.getInjector().getInstance(AppSettings.class).setAlarmAt(6, 45);
        scope.endScope();

        AppHost host = new AppHost();
        Activity tutorial = host.launch();
        assertTrue("the splash hands on to the tutorial", tutorial instanceof UsageActivity);

        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.settle();
        tutorial.findViewById(R.id.usage_action_start).performClick();

        Activity main = host.settle();
        assertTrue(main instanceof MainActivity);
        TimePicker picker = main.findViewById(R.id.main_ui_timepicker);
        assertEquals(6, picker.getCurrentHour().intValue());
        assertEquals(45, picker.getCurrentMinute().intValue());
        assertEquals(main.getResources().getStringArray(R.array.music_sounds)[0],
                ((TextView) main.findViewById(R.id.main_music_name)).getText().toString());
        assertEquals(main.getResources().getStringArray(R.array.alarm_sounds)[0],
                ((TextView) main.findViewById(R.id.main_alarm_sound_name)).getText().toString());
    }
}
