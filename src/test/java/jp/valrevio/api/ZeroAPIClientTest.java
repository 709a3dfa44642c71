package jp.valrevio.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.tordalix.app.link.net.listener.OnGetMenuItemListener;
import jp.co.tordalix.app.link.net.model.MenuItem;
import jp.valrevio.alarm.util.ZaAppLinkNetClient;
import jp.valrevio.api.listener.OnCheckLockStatusListener;
import jp.valrevio.api.listener.OnCreateUserListener;
import jp.valrevio.api.listener.OnDownloadProductListener;
import jp.valrevio.api.listener.OnGetHelpListener;
import jp.valrevio.api.listener.OnGetInitDataListener;
import jp.valrevio.api.listener.OnUnlockProductListener;
import jp.valrevio.api.model.InitData;
import jp.valrevio.api.model.LockStatus;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZeroAPIClientTest {
    private StubServer mServer;
    private String mBase;
    private final ZeroAPIClient mClient = new ZeroAPIClient();

    @Before
    public void startServer() throws Exception {
        mServer = new StubServer(0);
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getPort() + "/";
        System.setProperty("zeroapi.api.url", mBase);
        System.setProperty("zeroapi.res.url", mBase);
        System.setProperty("applinknet.url", mBase);
        // Signed as the app signs (config/ZeroAPIProvider); the server ignores the signature.
        mClient.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Idles the main looper, where the HTTP callbacks arrive, until the listener has answered. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the server", answer.get());
        return answer.get();
    }

    private User createUser() throws InterruptedException {
        AtomicReference<User> created = new AtomicReference<>();
        mClient.createUser(new OnCreateUserListener() {
            @Override
            public void onSuccess(User user) {
                created.set(user);
            }
        });
        return await(created);
    }

    private Object download(String userId, String key) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        mClient.downloadProduct(new OnDownloadProductListener() {
            @Override
            public void onSuccess(InputStream is) {
                answer.set(is);
            }

            @Override
            public void onFailure(int errorCode, String errorResponse) {
                answer.set(errorCode);
            }
        }, userId, key);
        Object result = await(answer);
        return result instanceof InputStream ? ((InputStream) result).readAllBytes() : result;
    }

    @Test
    public void newUserHasNoPointsSoUnlockIsRefusedAndOnlyAGrantedProductDownloads() throws Exception {
        User user = createUser();
        assertNotNull(user.getId());
        assertEquals(0, user.getPoint());
        assertTrue(user.getProductKeys().isEmpty());

        AtomicReference<LockStatus> status = new AtomicReference<>();
        mClient.checkLockStatus(new OnCheckLockStatusListener() {
            @Override
            public void onSuccess(LockStatus lockStatus) {
                status.set(lockStatus);
            }
        }, user.getId(), "kaimin_11");
        assertFalse(await(status).isUnlocked());
        assertTrue(status.get().isNeedToUnlock());
        assertTrue(status.get().isNotEnoughPoint());
        assertEquals(50, status.get().getProduct().getPoint());

        // Unlocking without the points: HTTP 403, reported as onEnoughPoint, never as success.
        AtomicReference<String> unlock = new AtomicReference<>();
        mClient.unlockProduct(new OnUnlockProductListener() {
            @Override
            public void onSuccess(User u, Product product) {
                unlock.set("unlocked");
            }

            @Override
            public void onEnoughPoint(User u, Product product) {
                unlock.set("refused " + product.getKey() + " at " + u.getPoint() + " points");
            }
        }, user.getId(), "kaimin_11");
        assertEquals("refused kaimin_11 at 0 points", await(unlock));

        assertEquals(403, download(user.getId(), "kaimin_11"));
        mServer.grantProduct(user.getId(), "kaimin_11");
        byte[] audio = (byte[]) download(user.getId(), "kaimin_11");
        assertArrayEquals("RIFF".getBytes(), Arrays.copyOf(audio, 4));
    }

    @Test
    public void initDataHelpAndMenuItemsComeFromTheServer() throws Exception {
        User user = createUser();
        AtomicReference<InitData> init = new AtomicReference<>();
        mClient.getInitData(new OnGetInitDataListener() {
            @Override
            public void onSuccess(InitData data) {
                init.set(data);
            }
        }, user.getId());
        assertEquals(user.getId(), await(init).getUser().getId());
        assertEquals(mBase + "pages/message.html", init.get().getMessageUrl());
        assertEquals(mBase + "pages/menu_ad.html", init.get().getMenuAdUrl());

        AtomicReference<String> help = new AtomicReference<>();
        mClient.getHelp(new OnGetHelpListener() {
            @Override
            public void onSuccess(String message) {
                help.set(message);
            }
        });
        assertTrue(await(help).startsWith("How to use Zero Alarm"));

        // The slide menu asks with the app's slug (R.string.app_id).
        AtomicReference<List<MenuItem>> items = new AtomicReference<>();
        ZaAppLinkNetClient.sharedClient().getMenuItem(new OnGetMenuItemListener() {
            @Override
            public void onSuccess(List<MenuItem> menuItems) {
                items.set(menuItems);
            }
        }, "zeroalarm");
        assertEquals(2, await(items).size());
        assertEquals("Sleep Notes", items.get().get(0).getTitle());
        assertEquals("com.example.sleepnotes", items.get().get(0).getUrlScheme());
        assertEquals(mBase + "pages/icon.png", items.get().get(0).getIconUrl());
    }
}
