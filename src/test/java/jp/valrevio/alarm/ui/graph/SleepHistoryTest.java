/*
 * Tests the sleep graph screen over nights written straight into the sleep-depth store. The pager
 * shows one page per night with date, times and length. The share menu sends a text summary and a
 * PNG, the raw-data menu sends the recorded accelerometer samples, and delete removes nights one
 * at a time. A second test checks that moving to an older night is held behind an unlock offer
 * until the server grants the graph product. The helpers build the nights, reach the screen and
 * find the page or dialog shown, waiting with settleUntil where loading happens off the main
 * thread.
 */
package jp.valrevio.alarm.ui.graph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataInputStream;
import java.io.InputStream;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.Accelerometer;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.BodyMotion;
import jp.valrevio.alarm.model.SleepDepthDataStore;
import jp.valrevio.alarm.model.SystemSettings;
import jp.valrevio.alarm.model.impl.RecordingAccelerometer;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthHeaderColumns;

/**
 * Native graphics mode lets the graph be drawn to a real bitmap, which the shared PNG is checked
 * against.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SleepHistoryTest {

    /** 2024-03-01 23:10 and 2024-03-02 23:10 in Tokyo. */
    private static final long FIRST_NIGHT = 1709302200000L;
    /**
     * Exactly 86,400,000 ms, one day, after FIRST_NIGHT, so the two nights fall on consecutive
     * dates.
     */
    private static final long SECOND_NIGHT = 1709388600000L;

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void sleepHistoryShowsEachNightSharesItsGraphAndRawDataAndDeletesIt() throws Exception {
        // 300 and 420 minutes give nights of 5h and 7h; the second night is the newest and is the
        // page shown first.
        night(FIRST_NIGHT, 300);
        night(SECOND_NIGHT, 420);
        // One sample recorded through RecordingAccelerometer is what the raw-data share reads back
        // below.
        new RecordingAccelerometer(RuntimeEnvironment.getApplication(), mApp.get(AppSettings.class),
                mApp.get(SystemSettings.class), mApp.get(Accelerometer.class)).onAccelerometer(0.5f, -1f, 9.8f);
        Activity graph = openGraph();

        ViewPager pager = graph.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        View page = currentPage(graph);
        // 420 minutes after 23:10 gives 06:10 and 7h 0m.
        assertEquals("2024/03/02", text(page, R.id.graph_date));
        assertEquals("23:10 / 06:10", text(page, R.id.graph_asleep_wakeup_time));
        assertEquals("7h 0m", text(page, R.id.graph_sleep_time));

        shadowOf(graph).clickMenuItem(R.id.menu_share);
        mApp.host.settle();
        Intent share = mApp.host.outside.get(0);
        // The summary is built from the same resource with the hours and minutes split out, so the
        // check does not rest on the string's wording.
        String summary = graph.getString(R.string.text_share, "2024/03/02", "23", "10", "06", "10", "7", "0");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(summary, share.getStringExtra(Intent.EXTRA_TEXT));
        // The same summary is also placed on the clipboard.
        assertEquals(summary, ((ClipboardManager) graph.getSystemService(ClipboardManager.class)).getText().toString());
        try (InputStream png = graph.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            byte[] signature = new byte[4];
            png.read(signature);
            // Only the first four bytes are compared: 0x89 followed by the letters PNG, the start
            // of the PNG signature.
            assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, signature);
        }

        shadowOf(graph).clickMenuItem(R.id.menu_share_raw_data);
        mApp.host.settle();
        // Second intent sent outside the app, after the share at index 0.
        Intent raw = mApp.host.outside.get(1);
        assertEquals("application/octet-stream", raw.getType());
        try (DataInputStream in = new DataInputStream(graph.getContentResolver()
                .openInputStream(raw.getParcelableExtra(Intent.EXTRA_STREAM)))) {
            // The leading long is skipped; the three floats must come back in the order they were
            // passed to onAccelerometer.
            in.readLong();
            assertEquals(0.5f, in.readFloat(), 0f);
            assertEquals(-1f, in.readFloat(), 0f);
            assertEquals(9.8f, in.readFloat(), 0f);
        }

        // The pager reloads on a loader thread.
        shadowOf(graph).clickMenuItem(R.id.menu_delete);
        // Once one night is deleted, the older night, dated 2024/03/01, becomes the current page.
        mApp.host.settleUntil(() -> pager.getAdapter().getCount() == 1);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("2024/03/01", text(currentPage(graph), R.id.graph_date));

        shadowOf(graph).clickMenuItem(R.id.menu_delete);
        // With no nights left, no graph_date view remains in the pager; the current page is then a
        // plain TextView with the empty text.
        mApp.host.settleUntil(() -> pager.findViewById(R.id.graph_date) == null);
        assertEquals(graph.getString(R.string.graph_empty_text), ((TextView) currentPage(graph)).getText().toString());
    }

    @Test
    public void movingBetweenNightsIsLockedUntilTheGraphIsUnlocked() throws Exception {
        night(FIRST_NIGHT, 300);
        night(SECOND_NIGHT, 420);
        Activity graph = openGraph();
        ViewPager pager = graph.findViewById(R.id.view_pager);

        // The previous button stops at the unlock offer; cancel leaves the newest night.
        currentPage(graph).findViewById(R.id.graph_action_previous).performClick();
        // Passing null accepts any showing dialog, since none was shown before.
        AlertDialog offer = awaitDialog(null);
        assertEquals(graph.getString(R.string.unlock_dialog_cancel),
                offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mApp.host.settle();
        assertEquals(1, pager.getCurrentItem());

        // A swipe springs back to the newest night and offers the unlock again.
        pager.beginFakeDrag();
        // A rightward drag of 70% of the width heads for the previous page, which the lock must
        // refuse.
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // Passing the earlier offer makes the wait skip it and return only a newly shown dialog.
        AlertDialog again = awaitDialog(offer);
        assertEquals(graph.getString(R.string.unlock_dialog_cancel),
                again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mApp.host.settle();

        // Unlocked on the server: the check says so, and the button then moves.
        mApp.server.grantProduct(mApp.get(AppSettings.class).getUserId(), "graph");
        currentPage(graph).findViewById(R.id.graph_action_previous).performClick();
        // The first press after the grant shows the unlock-complete dialog instead of moving.
        assertEquals(graph.getString(R.string.unlock_complete_dialog_title),
                shadowOf(awaitDialog(again)).getTitle().toString());
        // Only the following press moves the pager to index 0.
        currentPage(graph).findViewById(R.id.graph_action_previous).performClick();
        mApp.host.settle();
        assertEquals(0, pager.getCurrentItem());
    }

    /** A night as the app records it, then moved to the given start, in Tokyo. */
    private void night(long asleep, int minutes) {
        // startSleeping opens a session, and getCurrentSleepId afterwards gives the header row
        // that is rewritten below.
        SleepDepthDataStore store = mApp.get(SleepDepthDataStore.class);
        AppSettings settings = mApp.get(AppSettings.class);
        store.startSleeping();
        Uri header = ContentUris.withAppendedId(SleepDepthHeaderColumns.CONTENT_URI, settings.getCurrentSleepId());
        ContentValues values = new ContentValues();
        // The header's time zone and start are replaced, and the wakeup time first equals the
        // start, so dates and clock times come out the same wherever the test runs.
        values.put("time_zone", "Asia/Tokyo");
        values.put("asleep_time", asleep);
        values.put("wakeup_time", asleep);
        RuntimeEnvironment.getApplication().getContentResolver().update(header, values, null, null);
        // The current asleep time in the settings is set to match the header.
        settings.setCurrentAsleepTime(asleep);
        for (int i = 0; i < minutes; i++) {
            long start = asleep + i * 60_000L;
            // One BodyMotion per minute; i % 40 < 5 gives 30 for minutes 0–4, 40–44 and so on, and
            // 0 for all others.
            store.updateSleepDepth(new BodyMotion(start, start + 60_000L, i % 40 < 5 ? 30 : 0));
        }
        values.clear();
        // The wakeup time is written last: the start plus minutes, e.g. 420 minutes after 23:10
        // gives 06:10 the next day.
        values.put("wakeup_time", asleep + minutes * 60_000L);
        RuntimeEnvironment.getApplication().getContentResolver().update(header, values, null, null);
    }

    /** Past the information pop-up, the slide menu's Graph, once the nights are loaded. */
    private Activity openGraph() throws InterruptedException {
        // The wait ends only when the top activity has a graph_date view with text, which means a
        // night has been loaded onto a page.
        mApp.launchAfterTutorial().onBackPressed();
        Activity main = mApp.host.settle();
        ((ListView) main.findViewById(R.id.slide_menu_list)).performItemClick(null, 2, 2);
        return mApp.host.settleUntil(() -> mApp.host.top().findViewById(R.id.graph_date) != null
                && ((TextView) mApp.host.top().findViewById(R.id.graph_date)).length() > 0);
    }

    /**
     * Returns the view of the fragment in the view pager container that is resumed, and fails the
     * test when none is.
     */
    private static View currentPage(Activity graph) {
        for (Fragment fragment : ((FragmentActivity) graph).getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getId() == R.id.view_pager) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The first dialog shown after the given one, once the server has answered. */
    private AlertDialog awaitDialog(AlertDialog before) throws InterruptedException {
        // Waits until the latest dialog is a different object from before and is showing; the
        // identity comparison lets a caller pass the previous dialog so it is skipped.
        mApp.host.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
