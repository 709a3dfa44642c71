package jp.valrevio.alarm.ui.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.inject.Guice;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.valrevio.alarm.model.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ReviewPresenterImplTest {

    private final List<String> mCalls = new ArrayList<>();
    private FragmentActivity mActivity;

    @Test
    public void eachAnswerIsRecordedAndClosesThePopup() {
        ReviewPresenterImpl presenter = newPresenter();
        presenter.writeReview();
        Intent store = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=jp.valrevio.alarm"));
        assertTrue(mActivity.isFinishing());
        presenter.onDestroy();
        assertEquals(Arrays.asList("markWriteReview"), mCalls);

        mCalls.clear();
        presenter = newPresenter();
        presenter.later();
        assertTrue(mActivity.isFinishing());
        presenter.onDestroy();
        assertEquals(Arrays.asList("markReviewLater"), mCalls);

        mCalls.clear();
        presenter = newPresenter();
        presenter.decline();
        assertTrue(mActivity.isFinishing());
        presenter.onDestroy();
        assertEquals(Arrays.asList("setDeclineReview[true]"), mCalls);
    }

    @Test
    public void leavingWithoutAnAnswerCountsAsLater() {
        ReviewPresenterImpl presenter = newPresenter();
        // Destroyed without finishing (e.g. rotated): still open, nothing recorded.
        presenter.onDestroy();
        assertEquals(Arrays.asList(), mCalls);

        // Back or a touch outside finishes it.
        mActivity.finish();
        presenter.onDestroy();
        assertEquals(Arrays.asList("markReviewLater"), mCalls);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    private ReviewPresenterImpl newPresenter() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, "review").commitNow();
        AppSettings settings = (AppSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { AppSettings.class }, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(mCalls, args);
                    }
                    mCalls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        return Guice.createInjector(binder -> {
            binder.bind(AppSettings.class).toInstance(settings);
            binder.bind(Fragment.class).toInstance(fragment);
        }).getInstance(ReviewPresenterImpl.class);
    }
}
