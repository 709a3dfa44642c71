package jp.valrevio.alarm.ui.graph.page;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.text.ClipboardManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.inject.Binder;
import com.google.inject.Guice;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.analytics.TrackerFacade;
import jp.valrevio.alarm.internal.mvp.Presenter;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.ContentProviderProxy;
import jp.valrevio.alarm.model.ImageUtils;
import jp.valrevio.alarm.model.SleepDepthDataStore;
import jp.valrevio.alarm.model.TokenStore;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockPresenter;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockView;
import jp.valrevio.alarm.ui.graph.GraphPageCallbacks;

/**
 * The page's texts are what share() parses back into the shared summary. A plain application
 * and a small injector stand in for the app's MVP wiring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GraphPageViewFragmentTest {

    @Test
    public void shareReadsTheTimesThePageShows() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, 1, 23, 10);
        long asleep = calendar.getTimeInMillis();
        calendar.set(2024, Calendar.MARCH, 2, 7, 5);
        long wakeup = calendar.getTimeInMillis();

        GraphPageViewFragment fragment = GraphPageViewFragment.newInstance(3L, "Asia/Tokyo", asleep, wakeup, 1, 1);
        GraphPagePresenterImpl presenter = new GraphPagePresenterImpl();
        Guice.createInjector((Binder binder) -> {
            binder.bind(Fragment.class).toInstance(fragment);
            binder.bind(GraphPageView.class).toInstance(fragment);
            binder.bind(UnlockView.class).toInstance(fragment);
            binder.bind(Presenter.class).toInstance(presenter);
            binder.bind(GraphPagePresenter.class).toInstance(presenter);
            binder.bind(UnlockPresenter.class).toInstance(presenter);
            for (Class type : new Class[] { SleepDepthDataStore.class, ContentProviderProxy.class,
                    GraphPageCallbacks.class, TokenStore.class, ZeroAPI.class, AppSettings.class,
                    ImageUtils.class, TrackerFacade.class }) {
                binder.bind(type).toInstance(stub(type));
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.setSleepDepth(new GraphPageModel("Asia/Tokyo", asleep, asleep, wakeup, wakeup - asleep, 0, new double[48]));
        assertEquals("23:10 / 07:05", fragment.getAsleepWakeupTime().getText().toString());
        assertEquals("7h 55m", fragment.getSleepTime().getText().toString());

        presenter.share();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.getString(R.string.text_share, "2024/03/01", "23", "10", "07", "05", "7", "55"),
                clipboard.getText().toString());
    }

    /** Answers nothing, except the graph content, which is unlocked. */
    private static <T> T stub(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> method.getReturnType() == Content.class
                        ? new Content("graph", "Graph", true) : null));
    }
}
