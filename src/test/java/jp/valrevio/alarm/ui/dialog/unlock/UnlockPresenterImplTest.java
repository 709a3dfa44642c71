package jp.valrevio.alarm.ui.dialog.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.valrevio.alarm.config.ZeroAPIProvider;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.TokenStore;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.ui.alarmimagesetting.AlarmImageSettingPresenterImpl;
import jp.valrevio.alarm.ui.alarmimagesetting.AlarmImageSettingView;
import jp.valrevio.alarm.ui.billing.BillingActivity;
import jp.valrevio.api.model.User;
import stubserver.StubServer;

/**
 * The unlock flow as the wake-up image screen runs it, against the replacement server. Until
 * ZeroAlarmApplication joins the build the presenter is built by a small injector: the server's
 * ZeroAPI, a recording view, a locked "alarm_image" content, and settings that keep only the user
 * id and the user saved.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockPresenterImplTest {
    private static final String KEY = "alarm_image";

    private StubServer mServer;
    private String mUserId;
    private User mSavedUser;
    private final List<String> mViewCalls = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        mServer = new StubServer(0);
        mServer.start();
        System.setProperty("zeroapi.api.url", "http://127.0.0.1:" + mServer.getPort() + "/");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theServerDecidesTheLockAndEveryWayOutEndsTheFlow() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        AppSettings settings = (AppSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppSettings.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppVersionCode": return 59;
                        case "getUserId": return mUserId;
                        case "setUserId": mUserId = (String) args[0]; return null;
                        case "saveUser": mSavedUser = (User) args[0]; return null;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
        Object view = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AlarmImageSettingView.class, UnlockView.class}, (proxy, method, args) -> {
                    mViewCalls.add(method.getName());
                    return null;
                });
        TokenStore tokens = (TokenStore) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TokenStore.class}, (proxy, method, args) -> new Content(KEY, "Wake-up image", false));
        Injector injector = Guice.createInjector(binder -> {
            binder.bind(AppSettings.class).toInstance(settings);
            binder.bind(ZeroAPI.class).toProvider(ZeroAPIProvider.class);
            binder.bind(TokenStore.class).toInstance(tokens);
            binder.bind(AlarmImageSettingView.class).toInstance((AlarmImageSettingView) view);
            binder.bind(UnlockView.class).toInstance((UnlockView) view);
            binder.bind(Fragment.class).toInstance(fragment);
        });
        AlarmImageSettingPresenterImpl presenter = injector.getInstance(AlarmImageSettingPresenterImpl.class);

        // A new user has no points: the unlock dialog is offered and nothing is saved.
        presenter.pickImageFromGallery();
        // (The client's finish can come before its parsed answer.)
        await(() -> mViewCalls.contains("showUnlockDialog") && mViewCalls.contains("dismissNetworkingDialog"));
        assertEquals(Arrays.asList("disableButtons", "showNetworkingDialog"), mViewCalls.subList(0, 2));
        assertNull(mSavedUser);

        // Purchase opens the billing pop-up for the product; back on the screen, the user is
        // asked whether to check the lock status again. "No" ends the flow.
        mViewCalls.clear();
        presenter.purchase(KEY);
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals(KEY, billing.getStringExtra(BillingActivity.EXTRA_BILLING_SKU));
        presenter.onResume();
        presenter.cancel();
        assertEquals(Arrays.asList("showConfirmCheckDialog", "enableButtons"), mViewCalls);

        // The reward stand-in has no offer wall: an error, and the flow ends.
        mViewCalls.clear();
        presenter.gotoReward(KEY);
        presenter.onResume();
        assertEquals(Arrays.asList("showNetworkErrorDialog", "enableButtons"), mViewCalls);

        // Once the server holds the product, the check saves the user and opens the picker.
        mViewCalls.clear();
        mServer.grantProduct(mUserId, KEY);
        presenter.checkLockStatus(KEY);
        await(() -> mSavedUser != null);
        assertEquals(Collections.singletonList(KEY), mSavedUser.getProductKeys());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(mViewCalls.contains("enableButtons"));
    }
}
