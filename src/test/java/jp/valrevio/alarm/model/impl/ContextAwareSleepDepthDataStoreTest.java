/*
 * Tests of the sleep-depth store built by the app's injector; setUp starts a night, which gives
 * the session the asleep time and sleep id that both tests use. One test feeds one-minute body
 * motions and checks that each update returns the depth of the minute two before it, weighted by
 * how far the motion lies from that minute. The other cancels a 15-minute night and checks that
 * its header row is kept.
 */
package jp.valrevio.alarm.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.valrevio.alarm.ZeroAlarmApplication;
import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.BodyMotion;
import jp.valrevio.alarm.model.SleepDepth;
import jp.valrevio.alarm.model.SleepDepthDataStore;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthHeaderColumns;

@RunWith(RobolectricTestRunner.class)
public class ContextAwareSleepDepthDataStoreTest {

    private AppSettings mSession;
    private ContextAwareSleepDepthDataStore mStore;

    @Before
    public void setUp() {
        // The app's own bindings, with this application seeded as the context.
        ZeroAlarmApplication app = (ZeroAlarmApplication) RuntimeEnvironment.getApplication();
        ContextScope scope = app.getInjector().getInstance(ContextScope.class);
        scope.beginScope();
        scope.seed(Context.class, app);
        mSession = app.getInjector().getInstance(AppSettings.class);
        mStore = (ContextAwareSleepDepthDataStore) app.getInjector().getInstance(SleepDepthDataStore.class);
        // Like the settings, the store is used after its scope ends.
        scope.endScope();
        mStore.startSleeping();
    }

    @Test
    public void eachMinutesMotionsGiveTheSleepDepthOfTheMinuteTwoBefore() {
        long asleep = mSession.getCurrentAsleepTime();
        int[] counts = { 0, 0, 100, 0, 0 };
        SleepDepth[] depths = new SleepDepth[counts.length];
        for (int i = 0; i < counts.length; i++) {
            // Samples start one minute after falling asleep: i = 0 covers asleep + 60 s to + 120
            // s, and the motion of 100 falls in i = 2, from + 180 s.
            long start = asleep + (i + 1) * 60_000L;
            depths[i] = mStore.updateSleepDepth(new BodyMotion(start, start + 60_000L, counts[i]));
        }

        // The first two updates have no minute two before them, so they return no depth.
        assertNull(depths[0]);
        assertNull(depths[1]);
        // Minute 1 sees the motion two minutes after it, minute 2 one minute after, minute 3 its own.
        assertEquals(asleep + 60_000L, depths[2].getStartTime());
        assertEquals(asleep + 120_000L, depths[2].getEndTime());
        // The motion two minutes later gives 0.0033 × 0.67 × 100 = 0.2211.
        assertEquals(0.0033 * 0.67 * 100, depths[2].getSleepDepth(), 1e-5);
        assertEquals(asleep + 120_000L, depths[3].getStartTime());
        // The motion one minute later gives 0.0033 × 0.74 × 100 = 0.2442.
        assertEquals(0.0033 * 0.74 * 100, depths[3].getSleepDepth(), 1e-5);
        assertEquals(asleep + 180_000L, depths[4].getStartTime());
        // The minute's own motion gives 0.0033 × 2.3 × 100 = 0.759.
        assertEquals(0.0033 * 2.3 * 100, depths[4].getSleepDepth(), 1e-5);
    }

    @Test
    public void cancelledNightIsKeptOnceItHasTwoTenMinuteUnits() {
        long asleep = mSession.getCurrentAsleepTime();
        for (int minute = 0; minute < 15; minute++) {
            long start = asleep + minute * 60_000L;
            // Counts cycle 0, 1, 2, and fifteen minutes reach into a second ten-minute unit.
            mStore.updateSleepDepth(new BodyMotion(start, start + 60_000L, minute % 3));
        }
        mStore.cancelSleeping();

        try (Cursor header = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(SleepDepthHeaderColumns.CONTENT_URI, mSession.getCurrentSleepId()),
                null, null, null, null)) {
            // Exactly one header row for the night's id remains after the cancel.
            assertEquals(1, header.getCount());
        }
    }
}
