package jp.valrevio.alarm.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.valrevio.alarm.config.ZeroAPIProvider;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.api.listener.OnCheckLockStatusListener;
import jp.valrevio.api.model.LockStatus;
import jp.valrevio.api.model.User;
import stubserver.StubServer;

/**
 * The purchase flow of BillingPresenterImpl against the billing stand-in and the replacement
 * server. Until ZeroAlarmApplication joins the build the presenter is built by a small injector:
 * the server's ZeroAPI (config/ZeroAPIProvider), a recording view, and settings that keep only the
 * user id and the user the presenter saves (saveUser is how a purchase unlocks).
 */
@RunWith(RobolectricTestRunner.class)
public class BillingPresenterImplTest {
    private static final String SKU = "kaimin_11";

    private StubServer mServer;
    private String mUserId;
    private User mSavedUser;
    private final List<String> mViewCalls = new ArrayList<>();
    private FragmentActivity mActivity;
    private ZeroAPI mZeroAPI;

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

    private void startPurchase() {
        mViewCalls.clear();
        mActivity = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra(BillingActivity.EXTRA_BILLING_SKU, SKU)).setup().get();
        Fragment fragment = new Fragment();
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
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
        BillingView view = (BillingView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BillingView.class}, (proxy, method, args) -> {
                    mViewCalls.add(method.getName());
                    return null;
                });
        Injector injector = Guice.createInjector(binder -> {
            binder.bind(AppSettings.class).toInstance(settings);
            binder.bind(ZeroAPI.class).toProvider(ZeroAPIProvider.class);
            binder.bind(BillingView.class).toInstance(view);
            binder.bind(Fragment.class).toInstance(fragment);
        });
        mZeroAPI = injector.getInstance(ZeroAPI.class);
        injector.getInstance(BillingPresenterImpl.class).onActivityCreated(null);
    }

    /** Idles the main looper, where the billing answers and the HTTP callbacks arrive. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aPurchaseTheStoreDoesNotPayForUnlocksNothing() throws Exception {
        // No purchase history, so the purchase flow starts; the stand-in ends it unpaid.
        startPurchase();
        await(mActivity::isFinishing);
        assertEquals(Arrays.asList("showNetworkingDialog", "dismissNetworkingDialog"), mViewCalls);
        assertNull(mSavedUser);

        // A purchase the store reports paid still needs the server to accept its receipt, and the
        // replacement server refuses every receipt.
        BillingClient.givePurchase(new Purchase(SKU, "signature", "{\"productId\":\"" + SKU + "\"}"));
        startPurchase();
        await(() -> mViewCalls.contains("showNetworkErrorDialog"));
        assertFalse(mViewCalls.contains("showUpgradeCompleteDialog"));
        assertNull(mSavedUser);

        // The server agrees: the product is still locked for this user.
        AtomicReference<LockStatus> status = new AtomicReference<>();
        mZeroAPI.checkLockStatus(new OnCheckLockStatusListener() {
            @Override
            public void onSuccess(LockStatus lockStatus) {
                status.set(lockStatus);
            }
        }, SKU);
        await(() -> status.get() != null);
        assertFalse(status.get().isUnlocked());
        assertTrue(status.get().getUser().getProductKeys().isEmpty());
    }
}
