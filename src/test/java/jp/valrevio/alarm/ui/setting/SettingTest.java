/*
 * Drives the Settings screen that the slide menu opens after the tutorial. settings() gets there
 * and asserts it arrived, and open() clicks one control and brings the test back to Settings, so
 * the hub test can chain one control after another. The first test checks which screen each
 * control leads to, and which outside intent the recommended-apps control hands over. The second
 * checks that the recommended-apps control and its frame are gone without the Japanese
 * configuration.
 */
package jp.valrevio.alarm.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.alarmimagesetting.AlarmImageSettingActivity;
import jp.valrevio.alarm.ui.alarmsetting.AlarmSettingActivity;
import jp.valrevio.alarm.ui.faq.FaqActivity;
import jp.valrevio.alarm.ui.musicsetting.MusicSettingActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public final AppRule mApp = new AppRule();

    /** Past the tutorial (information declined before), then Settings from the slide menu. */
    public static Activity settings(AppRule app) {
        // The declined URL is the test server's message page on the port it actually got, and it
        // is stored before the launch so the app starts with it already declined.
        app.get(AppSettings.class).addDeclineInformation("http://127.0.0.1:" + app.server.getPort() + "/pages/message.html");
        ListView menu = app.launchAfterTutorial().findViewById(R.id.slide_menu_list);
        // Item 4 of the slide menu list is Settings, passed as both position and id, with no item
        // view.
        menu.performItemClick(null, 4, 4);
        Activity settings = app.host.settle();
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    /**
     * Clicks the control with the given id on the top screen and returns whatever screen settles
     * afterwards. If that is a new screen, it presses back and asserts that Settings is on top
     * again.
     */
    private Activity open(int id) {
        mApp.host.top().findViewById(id).performClick();
        Activity opened = mApp.host.settle();
        // Settings still on top means the click handed an intent to another app, as the
        // recommended-apps control does, so there is no screen to go back from.
        if (opened instanceof SettingActivity) {
            return opened;
        }
        opened.onBackPressed();
        assertTrue(mApp.host.settle() instanceof SettingActivity);
        return opened;
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void settingsHubOpensTheThreeSettingsTheFaqAndTheRecommendedApps() {
        settings(mApp);
        assertTrue(open(R.id.setting_action_musicsetting) instanceof MusicSettingActivity);
        assertTrue(open(R.id.setting_action_alarmsetting) instanceof AlarmSettingActivity);
        assertTrue(open(R.id.setting_action_alarmimagesetting) instanceof AlarmImageSettingActivity);
        assertTrue(open(R.id.setting_action_faq) instanceof FaqActivity);
        open(R.id.setting_action_recomendapp);
        // The first intent handed to another app; the four earlier opens all stay inside the app.
        Intent recommended = mApp.host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, recommended.getAction());
        assertEquals(mApp.host.top().getString(R.string.recommend_apps_uri), recommended.getDataString());
    }

    @Test
    public void recommendedAppsAreHiddenOutsideJapan() {
        Activity settings = settings(mApp);
        assertEquals(View.GONE, settings.findViewById(R.id.setting_action_recomendapp).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.frame_recommend).getVisibility());
    }
}
