/*
 * A night is built directly through the provider: a header with an asleep time and a wake-up time
 * of 0, then one sample row per minute. Updating the header with a wake-up time closes the night.
 * After that the samples table is empty, and the summary table holds one row per ten-minute unit
 * with its S value.
 */
package jp.valrevio.alarm.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthColumns;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthHeaderColumns;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthSummaryColumns;

@RunWith(RobolectricTestRunner.class)
public class SleepDepthProviderTest {

    @Test
    public void closingNightKeepsItsTenMinuteSummary() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues header = new ContentValues();
        header.put(SleepDepthHeaderColumns.TIME_ZONE, "Asia/Tokyo");
        header.put(SleepDepthHeaderColumns.ASLEEP_TIME, 1_000_000L);
        // The night starts with a wake-up time of 0, and setting a real one below is the update
        // under test.
        header.put(SleepDepthHeaderColumns.WAKEUP_TIME, 0L);
        Uri headerUri = resolver.insert(SleepDepthHeaderColumns.CONTENT_URI, header);
        long headerId = ContentUris.parseId(headerUri);

        // One sample a minute for 20 minutes, still but for a motion of 100 at minute 15.
        for (int minute = 1; minute <= 20; minute++) {
            ContentValues sample = new ContentValues();
            sample.put(SleepDepthColumns.HEADER_ID, headerId);
            // Offsets count from the asleep time, so minute 1 starts 60,000 ms in and minute 20
            // ends 1,200,000 ms in.
            sample.put(SleepDepthColumns.START_OFFSET, minute * 60_000L);
            sample.put(SleepDepthColumns.DURATION, 60_000L);
            sample.put(SleepDepthColumns.BODY_MOTION, minute == 15 ? 100 : 0);
            resolver.insert(SleepDepthColumns.CONTENT_URI, sample);
        }

        ContentValues end = new ContentValues();
        // 1,000,000 + 20 × 60,000 = 2,200,000, the end of the last sample.
        end.put(SleepDepthHeaderColumns.WAKEUP_TIME, 1_000_000L + 20 * 60_000L);
        // Only one header row is updated, the one addressed by the URI.
        assertEquals(1, resolver.update(headerUri, end, null, null));

        try (Cursor samples = resolver.query(SleepDepthColumns.CONTENT_URI, null, null, null, null)) {
            assertEquals("the night's samples are folded into the summary", 0, samples.getCount());
        }
        // The query is filtered to this night and ordered by unit, so the first row is unit 1.
        try (Cursor summary = resolver.query(SleepDepthSummaryColumns.CONTENT_URI, null,
                SleepDepthSummaryColumns.HEADER_ID + "=?", new String[] {String.valueOf(headerId)},
                SleepDepthSummaryColumns.UNIT + " ASC")) {
            assertEquals(2, summary.getCount());
            summary.moveToFirst();
            assertEquals(1, summary.getInt(summary.getColumnIndexOrThrow(SleepDepthSummaryColumns.UNIT)));
            // Unit 1 has no motion, so its S is 0.
            assertEquals(0.0, summary.getDouble(summary.getColumnIndexOrThrow(SleepDepthSummaryColumns.S)), 1e-9);
            summary.moveToNext();
            assertEquals(2, summary.getInt(summary.getColumnIndexOrThrow(SleepDepthSummaryColumns.UNIT)));
            // Unit 2 holds the motion of 100 at minute 15, and its S is 0.0033 × 2.3 × 100 =
            // 0.759, the same figure the data store test expects for a minute's own motion of 100.
            assertEquals(0.0033 * 2.3 * 100, summary.getDouble(summary.getColumnIndexOrThrow(SleepDepthSummaryColumns.S)), 1e-9);
        }
    }
}
