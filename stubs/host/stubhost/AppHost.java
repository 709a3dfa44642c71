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
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** The activities started and not finished, the top one first. */
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    /** Request codes of the activities started for a result, by the activity started. */
    private final Map<Activity, Integer> mRequestCodes = new HashMap<>();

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
            IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            ActivityController<? extends Activity> finished = mStack.stream()
                    .filter(controller -> controller.get().isFinishing()).findFirst().orElse(null);
            if (started != null) {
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

    public Activity top() {
        return mStack.peek().get();
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> target = activityClass(intent);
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
        mStack.peek().windowFocusChanged(false).pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(target, intent).setup();
        mStack.push(controller.windowFocusChanged(true));
        if (requestCode >= 0) {
            mRequestCodes.put(controller.get(), requestCode);
        }
    }

    private void finish(ActivityController<? extends Activity> finished) {
        boolean wasTop = mStack.peek() == finished;
        mStack.remove(finished);
        finished.pause().stop().destroy();
        if (!wasTop || mStack.isEmpty()) {
            return;
        }
        if (mRequestCodes.remove(finished.get()) != null) {
            shadowOf(top()).receiveResult(finished.get().getIntent(),
                    shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
        }
        mStack.peek().restart().resume().windowFocusChanged(true);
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
