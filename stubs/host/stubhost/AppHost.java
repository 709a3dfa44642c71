/*
 * The start's host: a plain stand-in for an Android device, not rebuilt here. Robolectric runs the
 * app; this class starts the replacement server (stubserver.StubServer), points the app's settings
 * at it, starts the manifest's launcher activity as a launcher does, then each activity that it
 * starts, in turn, until none is pending, prints the screen on top (the activity, its texts and
 * controls) and saves it as a PNG.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** The activities started and not finished, the top one first. */
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    /** Request codes of the activities started for a result, by the activity started. */
    private final Map<Activity, Integer> mRequestCodes = new HashMap<>();
    /** The app's started services that run until stopped, by class. */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** The intents for other apps (browser, store, mail), as the device would hand them over. */
    public final List<Intent> outside = new ArrayList<>();
    /** Activity starts not yet taken, in the order the app made them. */
    private final List<IntentForResult> mPending = new ArrayList<>();
    /** How many of them, from the first, make the task being rebuilt. */
    private int mRebuilding;
    /** The screen whose task was last moved behind the others. */
    private Activity mMovedBack;

    /** As a device plays any sound the app gives it: each one a second long. */
    public AppHost() {
        // As a device draws: a frame each 16 ms, not each millisecond.
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A new process: no LocalBroadcastManager (and its receivers) left from an earlier run.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
    }

    /** Starts the server on the given port (8080 if none), then the app. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        pointAt(server);
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Points the app's settings at the replacement server. */
    public static void pointAt(StubServer server) {
        String url = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("zeroapi.api.url", url);
        System.setProperty("zeroapi.res.url", url);
        System.setProperty("applinknet.url", url);
    }

    @Test
    public void start() throws IOException {
        Activity top = launch();
        System.out.println(describe(top));
        File png = new File(System.getProperty("host.png", "target/screen.png"));
        save(top, png);
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** Starts the manifest's launcher activity, then what it starts, and returns the one on top. */
    public Activity launch() {
        tellChangesToUrisBelow();
        // A device always holds the sticky battery state: here on battery, no cable.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // and an accelerometer.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.hardware.SensorManager.class))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        mStack.push(Robolectric.buildActivity(activityClass(launcher), launcher).setup().windowFocusChanged(true));
        return settle();
    }

    /**
     * Runs the main looper a second at a time, starting each activity started and closing each
     * finished one, until five quiet seconds pass; returns the activity on top.
     */
    public Activity settle() {
        int quiet = 0;
        while (quiet < 5 && !mStack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (runServices()) {
                quiet = 0;
            }
            if (shadowOf(top()).isTaskMovedToBack() && mMovedBack != top()) {
                // As a device puts the task behind the others: the screen on top stops.
                mMovedBack = top();
                mStack.peek().windowFocusChanged(false).pause().stop();
                quiet = 0;
            }
            IntentForResult started = nextStarted();
            ActivityController<? extends Activity> finished = mStack.stream()
                    .filter(controller -> controller.get().isFinishing()).findFirst().orElse(null);
            // An intent without a component always goes to outside here, even if it would resolve
            // to an activity of this app. Android resolves it and starts that activity.
            if (started != null && (started.intent.getComponent() == null
                    || !started.intent.getComponent().getPackageName().equals(top().getPackageName()))) {
                outside.add(started.intent);
                quiet = 0;
            } else if (started != null) {
                start(started.intent, started.requestCode);
                quiet = 0;
            } else if (finished != null) {
                finish(finished);
                quiet = 0;
            } else {
                quiet++;
            }
        }
        return mStack.isEmpty() ? null : top();
    }

    /**
     * As a device runs the app's services: each started service is created once and given the
     * start (an IntentService handles it and ends), each stopped one destroyed. True if any ran.
     */
    @SuppressWarnings("unchecked")
    public boolean runServices() {
        boolean ran = false;
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ran = true) {
            Intent intent = started;
            Class<? extends Service> type = (Class<? extends Service>) classOf(intent);
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent)
                        .create().handleIntent().destroy();
            } else {
                // Every start gets startId 1 here. Android gives each start of a service a new,
                // higher id.
                services.computeIfAbsent(type, t -> Robolectric.buildService(type, intent).create())
                        .withIntent(intent).startCommand(0, 1);
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ran = true) {
            ServiceController<? extends Service> running = services.remove(classOf(intent));
            if (running != null) {
                running.destroy();
            }
        }
        services.values().removeIf(running -> shadowOf(running.get()).isStoppedBySelf() && running.destroy() != null);
        return ran;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No service for " + intent, e);
        }
    }

    /**
     * As a device does, a change told on a Uri of the app's providers reaches the observers of the
     * Uris below it too (Robolectric tells only those at the Uri and above it).
     */
    private static void tellChangesToUrisBelow() {
        try {
            for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(
                        Uri.parse("content://" + provider.authority), true, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        String below = uri.getPath().endsWith("/") ? uri.getPath() : uri.getPath() + "/";
                        for (Object entry : ReflectionHelpers.<List<?>>getStaticField(ShadowContentResolver.class, "contentObservers")) {
                            Uri watched = ReflectionHelpers.getField(entry, "uri");
                            if (uri.getAuthority().equals(watched.getAuthority()) && watched.getPath() != null
                                    && watched.getPath().startsWith(below) && !watched.getPath().equals(uri.getPath())) {
                                ReflectionHelpers.<ContentObserver>getField(entry, "observer").dispatchChange(selfChange, uri);
                            }
                        }
                    }
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user leaves the app (home button), comes back after the given time, and it settles. */
    public Activity comeBackAfter(Duration away) {
        mStack.peek().windowFocusChanged(false).pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(away);
        mStack.peek().restart().resume().windowFocusChanged(true);
        return settle();
    }

    /**
     * Settles again until the condition holds, for up to ten seconds of real time: a server's
     * answer comes on real time, not the looper's.
     */
    public Activity settleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        Activity top = settle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            top = settle();
        }
        return top;
    }

    public Activity top() {
        return mStack.peek().get();
    }

    /**
     * The newest activity start; but a task that startActivities (TaskStackBuilder) rebuilds, its
     * root clearing the task, starts from that root up, as a device stacks it.
     */
    private IntentForResult nextStarted() {
        int end = mPending.size();
        for (IntentForResult started; (started = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            mPending.add(end, started);
        }
        for (int i = 0; i < mPending.size() && mRebuilding == 0; i++) {
            if ((mPending.get(i).intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                mPending.subList(0, i).clear();
                mRebuilding = mPending.size();
            }
        }
        if (mRebuilding > 0) {
            mRebuilding--;
            return mPending.remove(0);
        }
        return mPending.isEmpty() ? null : mPending.remove(mPending.size() - 1);
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> target = activityClass(intent);
        // CLEAR_TASK empties the stack here even without FLAG_ACTIVITY_NEW_TASK. Android honours
        // it only together with that flag.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!mStack.isEmpty()) {
                mStack.pop().pause().stop().destroy();
            }
            mStack.push(Robolectric.buildActivity(target, intent).setup());
            return;
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (clearTop && mStack.stream().anyMatch(c -> c.get().getClass() == target && !c.get().isFinishing())) {
            while (top().getClass() != target) {
                mStack.pop().pause().stop().destroy();
            }
        }
        if (top().getClass() == target && !top().isFinishing() && (singleTop || clearTop)) {
            mStack.peek().newIntent(intent).resume().windowFocusChanged(true);
            if (!singleTop) {
                mStack.pop().pause().stop().destroy();
                mStack.push(Robolectric.buildActivity(target, intent).setup().windowFocusChanged(true));
            }
            return;
        }
        // As a device does: the one below stops only after the new one has started, so the app
        // never counts as left (and activated again) in between.
        ActivityController<? extends Activity> below = mStack.peek().windowFocusChanged(false).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(target, intent).setup();
        below.stop();
        mStack.push(controller.windowFocusChanged(true));
        if (requestCode >= 0) {
            mRequestCodes.put(controller.get(), requestCode);
        }
    }

    private void finish(ActivityController<? extends Activity> finished) {
        boolean wasTop = mStack.peek() == finished;
        mStack.remove(finished);
        // The one below comes back before the finished one stops, as on a device.
        finished.pause();
        if (wasTop && !mStack.isEmpty()) {
            if (mRequestCodes.remove(finished.get()) != null) {
                shadowOf(top()).receiveResult(finished.get().getIntent(),
                        shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
            }
            mStack.peek().restart().resume().windowFocusChanged(true);
        }
        finished.stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity for " + intent, e);
        }
    }

    /** The activity on top, its title, then each shown text and control, indented by depth. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder("Screen: ").append(activity.getClass().getName())
                .append(" \"").append(activity.getTitle()).append("\"\n");
        describe(activity.getWindow().getDecorView(), 1, text);
        return text.toString();
    }

    private static void describe(View view, int depth, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (view instanceof CompoundButton) {
            line = "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText();
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof SeekBar) {
            line = ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax();
        } else if (view instanceof ImageView && view.isClickable()) {
            line = "(image button)";
        }
        if (line != null) {
            text.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(idName(view))
                    .append(": ").append(line).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, text);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() <= 0 ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void save(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
