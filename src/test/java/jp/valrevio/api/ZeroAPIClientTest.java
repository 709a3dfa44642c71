/*
 * Exercises the API adapter and the app-link menu client against the local test server. The calls
 * covered are the first lock-status check (which creates a user), a refused unlock, a download
 * refused and then allowed after a grant, the init data, the help text, and the slide menu items,
 * each with a failure path. Every listener writes its answer into an AtomicReference, and await()
 * idles the main looper until one is set, since the HTTP callbacks arrive there. Failure cases
 * redirect a client through a system property to a missing path or to a port with nothing
 * listening.
 */
package jp.valrevio.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.tordalix.app.link.net.listener.OnGetMenuItemListener;
import jp.co.tordalix.app.link.net.model.MenuItem;
import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.model.impl.ZeroAPIAdapter;
import jp.valrevio.alarm.util.ZaAppLinkNetClient;
import jp.valrevio.api.listener.OnCheckLockStatusListener;
import jp.valrevio.api.listener.OnDownloadProductListener;
import jp.valrevio.api.listener.OnGetHelpListener;
import jp.valrevio.api.listener.OnGetInitDataListener;
import jp.valrevio.api.listener.OnUnlockProductListener;
import jp.valrevio.api.model.InitData;
import jp.valrevio.api.model.LockStatus;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

@RunWith(RobolectricTestRunner.class)
public class ZeroAPIClientTest {
    @Rule
    public final AppRule mApp = new AppRule();
    /**
     * Base URL of the test server, with the trailing slash, from which the expected URLs in the
     * init data are built.
     */
    private String mBase;
    /** The app's settings, where the adapter stores the user. */
    private AppSettings mSettings;
    private ZeroAPIAdapter mClient;

    @Before
    public void setUp() {
        mBase = "http://127.0.0.1:" + mApp.server.getPort() + "/";
        mSettings = mApp.get(AppSettings.class);
        // The ZeroAPI binding must be the adapter itself; otherwise the cast fails in setup,
        // before any test runs.
        mClient = (ZeroAPIAdapter) mApp.get(ZeroAPI.class);
    }

    /** Idles the main looper, where the HTTP callbacks arrive, until the listener has answered. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // The limit is ten seconds of real time, because the server's answer comes on a network
        // thread rather than the looper's clock. The 10 ms sleep gives that thread time to post
        // its callback.
        long end = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout the test fails with this message, so a caller never gets null.
        assertNotNull("no answer from the server", answer.get());
        return answer.get();
    }

    /**
     * Returns the body as bytes on success, or the HTTP error code as an Integer on failure, so
     * callers can compare the result directly with assertEquals.
     */
    private Object download(String key) throws Exception {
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
        }, key);
        Object result = await(answer);
        // The whole stream is read here, so the caller holds the full body.
        return result instanceof InputStream ? ((InputStream) result).readAllBytes() : result;
    }

    @Test
    public void firstCallCreatesAUserWithNothingSoUnlockIsRefusedAndOnlyAGrantedProductDownloads()
            throws Exception {
        AtomicReference<LockStatus> status = new AtomicReference<>();
        mClient.checkLockStatus(new OnCheckLockStatusListener() {
            @Override
            public void onSuccess(LockStatus lockStatus) {
                status.set(lockStatus);
            }
        }, "kaimin_11");
        User user = await(status).getUser();
        // The first call had no user and created one, and its id was written into the app's
        // settings.
        assertEquals("the created user's id is stored", user.getId(), mSettings.getUserId());
        assertEquals(0, user.getPoint());
        assertTrue(user.getProductKeys().isEmpty());
        assertFalse(status.get().isUnlocked());
        assertTrue(status.get().isNeedToUnlock());
        assertTrue(status.get().isNotEnoughPoint());
        // The product costs 50 points while the new user has 0, which is why it both needs
        // unlocking and lacks points.
        assertEquals(50, status.get().getProduct().getPoint());

        // Unlocking without the points: HTTP 403, which the client reports as onEnoughPoint, never
        // as success (asked through the client's own call: the adapter passes no onEnoughPoint on).
        AtomicReference<String> unlock = new AtomicReference<>();
        mClient.unlockProduct(new OnUnlockProductListener() {
            @Override
            public void onSuccess(User u, Product product) {
                unlock.set("unlocked");
            }

            @Override
            public void onEnoughPoint(User u, Product product) {
                // Packing key, user id and points into one string lets a single assertion check
                // all three.
                unlock.set("refused " + product.getKey() + " to user " + u.getId() + " at " + u.getPoint());
            }
        }, user.getId(), "kaimin_11");
        assertEquals("refused kaimin_11 to user " + user.getId() + " at 0", await(unlock));

        // Before the grant, the server refuses the download with 403.
        assertEquals(403, download("kaimin_11"));
        mApp.server.grantProduct(user.getId(), "kaimin_11");
        byte[] audio = (byte[]) download("kaimin_11");
        // The granted download is real audio: its first four bytes are the RIFF header.
        assertArrayEquals("RIFF".getBytes(), Arrays.copyOf(audio, 4));
    }

    @Test
    public void initDataHelpAndMenuItemsComeFromTheServer() throws Exception {
        AtomicReference<Object> init = new AtomicReference<>();
        // The end is reported by its own callback, onFinish, so it is held apart from the data or
        // error code.
        AtomicReference<Boolean> finished = new AtomicReference<>();
        OnGetInitDataListener listener = new OnGetInitDataListener() {
            @Override
            public void onSuccess(InitData data) {
                init.set(data);
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }

            @Override
            public void onFailure(int errorCode, String errorResponse) {
                init.set(errorCode);
            }
        };
        mClient.getInitData(listener);
        // A failure here would have stored an Integer, and this cast would throw.
        InitData data = (InitData) await(init);
        assertEquals(mSettings.getUserId(), data.getUser().getId());
        assertEquals(mBase + "pages/message.html", data.getMessageUrl());
        assertEquals(mBase + "pages/menu_ad.html", data.getMenuAdUrl());
        assertTrue("the caller hears the end", await(finished));

        // A failure reaches the caller (ZeroAlarmApplication then clears the menu-ad URL).
        mSettings.setUserId("unknown");
        // Cleared so that await waits for the second answer instead of returning the first one
        // again.
        init.set(null);
        mClient.getInitData(listener);
        assertEquals(404, await(init));

        AtomicReference<String> help = new AtomicReference<>();
        mClient.getHelp(new OnGetHelpListener() {
            @Override
            public void onSuccess(String message) {
                help.set(message);
            }
        });
        assertTrue(await(help).startsWith("How to use Zero Alarm"));

        // A failed help request is reported once (the FAQ shows one error dialog).
        System.setProperty("zeroapi.api.url", mBase + "missing/");
        AtomicInteger helpFailures = new AtomicInteger();
        AtomicReference<Boolean> helpEnded = new AtomicReference<>();
        mClient.getHelp(new OnGetHelpListener() {
            @Override
            public void onFailure(int errorCode, String errorResponse) {
                helpFailures.incrementAndGet();
            }

            @Override
            public void onFinish() {
                helpEnded.set(true);
            }
        });
        // Waiting for onFinish, the last callback, ensures that any second failure report would
        // already have arrived.
        await(helpEnded);
        assertEquals(1, helpFailures.get());

        // The slide menu asks with the app's slug (R.string.app_id).
        AtomicReference<List<MenuItem>> items = new AtomicReference<>();
        // The menu is asked with the app's slug, and the server answers with two items, the first
        // fully checked.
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

        // With no menu server answering, the failure reaches the listener, with no body.
        int closedPort;
        // Binding port 0 takes a free port. Closing the socket at the end of the block leaves
        // nothing listening there, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("applinknet.url", "http://127.0.0.1:" + closedPort + "/");
        AtomicReference<Integer> failure = new AtomicReference<>();
        ZaAppLinkNetClient.sharedClient().getMenuItem(new OnGetMenuItemListener() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                failure.set(statusCode);
            }
        }, "zeroalarm");
        // Status 0 means no HTTP response arrived at all, only a failure to connect.
        assertEquals(0, (int) await(failure));
    }
}
