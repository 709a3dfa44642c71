/*
 * Robolectric tests drive the app from the launcher through AppRule, which gives each test a fresh
 * server and host. They run in the ja-rJP locale because the menu rows appear only for Japan.
 * mainScreen gets past the tutorial and the information pop-up, tap clicks a slide-menu row and
 * returns the activity then on top, and row reads a row's text from the list's adapter. The tests
 * cover the menu rows and the screens they open, the menu ad web view, the banner shown when the
 * ad has no URL, the tutorial from the options menu, and the analytics events written to the log.
 */
package jp.valrevio.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.graph.GraphActivity;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.ui.question.QuestionWebViewActivity;
import jp.valrevio.alarm.ui.store.StoreActivity;
import jp.valrevio.alarm.ui.usage.UsageActivity;

/** The slide menu (rows for Japan only), the tutorial from the main screen's menu, analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class SlideMenuTest {

    @Rule
    public final AppRule mApp = new AppRule();

    /** Launches past the tutorial and closes the information pop-up; returns the main screen. */
    private Activity mainScreen() {
        // On this later run the main screen opens with the information pop-up, which is found by
        // its fragment tag; its close button is clicked, and settle returns the main screen left
        // on top.
        Activity popup = mApp.launchAfterTutorial();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) popup).getSupportFragmentManager()
                .findFragmentByTag("popup_information");
        dialog.getDialog().findViewById(R.id.popup_action_close).performClick();
        return mApp.host.settle();
    }

    /**
     * performItemClick gets no row view and uses the row number as both position and id, which is
     * enough to fire the list's click listener; settle lets any started activity come up.
     */
    private Activity tap(int row) {
        ListView list = mApp.host.top().findViewById(R.id.slide_menu_list);
        list.performItemClick(null, row, row);
        return mApp.host.settle();
    }

    /**
     * The row's view is built straight from the adapter with no view to reuse, so rows below the
     * visible part of the list can be read too.
     */
    private static String row(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.slide_menu_list);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void slideMenuOpensEachScreenTheRecommendedAppsTheSurveyAndTheAd() {
        Activity main = mainScreen();
        // Every URL the server hands out is on this base, built from the port the rule's server
        // reports.
        String base = "http://127.0.0.1:" + mApp.server.getPort() + "/";
        // Recommended apps from the menu server, cached for later screens.
        assertEquals("Keep a diary of your nights.", row(main, 6));
        // The two menu items the server returned are stored in the settings, and a later main
        // screen reads its rows from there.
        assertEquals(2, mApp.get(AppSettings.class).getMenuItems().length);
        assertEquals(main.getString(R.string.question_menu), row(main, 9));
        tap(6);
        // outside collects the intents that leave the app; tapping a recommended app sends a VIEW
        // intent for its page.
        assertEquals(Intent.ACTION_VIEW, mApp.host.outside.get(0).getAction());
        assertEquals(base + "pages/app.html", mApp.host.outside.get(0).getDataString());

        // The menu ad: the init data's URL, loaded when the drawer first moves; other links go out.
        WebView ad = main.findViewById(R.id.detail_view);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Opening the drawer makes the ad web view load its URL, and settle lets that run.
        mApp.host.settle();
        assertEquals(base + "pages/menu_ad.html", shadowOf(ad).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Returning true means the web view does not load the link itself; the link is sent out
        // instead, which makes the second entry in outside.
        assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, base + "pages/app.html"));
        mApp.host.settle();
        assertEquals(2, mApp.host.outside.size());

        assertTrue(tap(9) instanceof QuestionWebViewActivity);
        assertEquals(main.getString(R.string.question_url),
                shadowOf((WebView) mApp.host.top().findViewById(R.id.question_webview)).getLastLoadedUrl());
        // Back closes the survey and returns to the main screen, so the next tap finds its menu.
        mApp.host.top().onBackPressed();
        mApp.host.settle();
        assertTrue(tap(2) instanceof GraphActivity);
        assertTrue(tap(3) instanceof StoreActivity);
        // Tapping row 1 from the store screen starts a new main screen rather than returning to
        // the first one.
        Activity home = tap(1);
        assertTrue(home instanceof MainActivity);
        assertTrue(home != main);
        assertEquals("rows from the cache", "Short naps, gentle wake-ups.", row(home, 7));
    }

    @Test
    public void menuAdStandInShowsAfterInitDataFails() {
        // With this user id the init data request fails, so the app must clear the old ad URL set
        // next.
        mApp.get(AppSettings.class).setUserId("unknown");
        mApp.get(AppSettings.class).setMenuAdUrl("http://127.0.0.1/pages/old_ad.html");
        // A failed init request means no information pop-up, so the launch ends on the main
        // screen.
        assertTrue("no information pop-up", mApp.launchAfterTutorial() instanceof MainActivity);
        assertEquals("", mApp.get(AppSettings.class).getMenuAdUrl());
        Activity graph = tap(2);
        assertEquals(View.GONE, graph.findViewById(R.id.detail_view).getVisibility());
        assertEquals(View.VISIBLE, graph.findViewById(R.id.menu_view).getVisibility());

        // A banner shows in its place, and when a later banner fails the image comes back.
        ViewGroup header = graph.findViewById(R.id.header_layout);
        // The banner is the header's last child, added in place of the hidden ad web view.
        AdView banner = (AdView) header.getChildAt(header.getChildCount() - 1);
        // The AdView's private listener is read by reflection, so the test can fire the load and
        // failure callbacks without any network.
        AdListener listener = ReflectionHelpers.getField(banner, "mAdListener");
        listener.onAdLoaded();
        assertEquals(View.GONE, graph.findViewById(R.id.menu_view).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "no fill"));
        assertEquals(View.VISIBLE, graph.findViewById(R.id.menu_view).getVisibility());
    }

    @Test
    public void tutorialAgainFromTheMainScreensMenu() {
        Activity main = mainScreen();
        // clickMenuItem fires the options-menu item as if the user had chosen it.
        shadowOf(main).clickMenuItem(R.id.menu_usage);
        assertTrue(mApp.host.settle() instanceof UsageActivity);
    }

    @Test
    public void analyticsScreenViewsAndEventsReachTheStandIn() {
        mainScreen();
        tap(3);
        // Analytics calls are logged under this tag, so the logged text shows the screen views and
        // events sent.
        String log = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(log, log.contains("screen_view screen_class=jp.valrevio.alarm.ui.main.MainViewFragment_"
                + " screen_name=MainActivity/MainViewFragment_"));
        assertTrue(log, log.contains("screen_name=StoreActivity/StoreViewFragment_"));
        // The slide-menu tap event carries the Store row's action, an empty label and a value of
        // 0.
        assertTrue(log, log.contains("スライドメニュータップ情報 action=ストア label= value=0"));
    }
}
