/*
 * Records sleep sessions and body-motion samples through a content provider and reads back
 * evaluated sleep depth. startSleeping inserts a header row and saves its id and start time in app
 * settings. updateSleepDepth, regulateSleepDepth, finishSleeping and cancelSleeping read those
 * saved values, so startSleeping must run first for the current session. updateSleepDepth stores
 * each sample as an offset from the start time, then reads the evaluation for the row inserted two
 * steps earlier. finishSleeping stamps the wakeup time; cancelSleeping also stamps it, then
 * deletes the header when the session has fewer than two summary rows.
 */
package jp.valrevio.alarm.model.impl;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import javax.inject.Inject;

import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.BodyMotion;
import jp.valrevio.alarm.model.ContentProviderProxy;
import jp.valrevio.alarm.model.SleepDepth;
import jp.valrevio.alarm.model.SleepDepthDataStore;
import jp.valrevio.alarm.model.SystemSettings;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthColumns;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthEvalColumns;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthHeaderColumns;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthSummaryColumns;

public class ContextAwareSleepDepthDataStore implements SleepDepthDataStore {
	@Inject
	private ContentProviderProxy mContentProviderFacade;
	@Inject
	private AppSettings mAppSettings;
	@Inject
	private SystemSettings mSystemSettings;
	
	@Override
	public void startSleeping() {
		final long now = mSystemSettings.currentTimeMillis();
		final String currentTimeZoneId = mSystemSettings.getCurrentTimeZoneId();	
		final ContentValues header = new ContentValues();
		header.put(SleepDepthHeaderColumns.TIME_ZONE, currentTimeZoneId);
		header.put(SleepDepthHeaderColumns.ASLEEP_TIME, now);
		// Wakeup time starts equal to asleep time, so an unfinished session still has a
		// zero-length span instead of an empty column.
		header.put(SleepDepthHeaderColumns.WAKEUP_TIME, now);
		
		final Uri uri = mContentProviderFacade.insert(SleepDepthHeaderColumns.CONTENT_URI, header);
		// The new header's row id, parsed from the returned Uri, becomes the current sleep id that
		// later calls store and filter on as HEADER_ID.
		final long currentSleepId = ContentUris.parseId(uri);
		mAppSettings.setCurrentSleepId(currentSleepId);
		mAppSettings.setCurrentAsleepTime(now);
	}
	
	@Override
	public void finishSleeping() {
		finishSleepingInternal();
	}
	
	@Override
	public void cancelSleeping() {
		finishSleepingInternal();

		final long currentSleepId = mAppSettings.getCurrentSleepId();
		final String[] projection = { BaseColumns._ID };
		final String selection = String.format("%s=?", SleepDepthSummaryColumns.HEADER_ID);
		final String[] selectionArgs = { Long.toString(currentSleepId) };
		
		// Only "two or more summary rows" matters, so the query asks the provider for at most two
		// rows through a limit query parameter.
		final Uri withLimit = SleepDepthSummaryColumns.CONTENT_URI.buildUpon()
				.appendQueryParameter("limit", Long.toString(2))
				.build();
		
		int count = 0;
		final Cursor cursor = mContentProviderFacade.query(withLimit, projection, selection, selectionArgs, null);
		try {
			count = cursor.getCount();
		} finally {
			cursor.close();
		}
		// A session with two or more summary rows is kept; with zero or one row its header is
		// deleted.
		if (2 <= count) return;
		
		final Uri uri = ContentUris.withAppendedId(SleepDepthHeaderColumns.CONTENT_URI, currentSleepId);
		mContentProviderFacade.delete(uri, null, null);
	}

	/**
	 * Shared by finish and cancel: updates only WAKEUP_TIME of the current header row, leaving its
	 * other columns unchanged.
	 */
	private void finishSleepingInternal() {
		final long now = mSystemSettings.currentTimeMillis();
		final long currentSleepId = mAppSettings.getCurrentSleepId();
		
		final ContentValues header = new ContentValues();
		header.put(SleepDepthHeaderColumns.WAKEUP_TIME, now);
		
		final Uri uri = ContentUris.withAppendedId(SleepDepthHeaderColumns.CONTENT_URI, currentSleepId);
		mContentProviderFacade.update(uri, header, null, null);
	}
	
	@Override
	public SleepDepth updateSleepDepth(BodyMotion bodyMotion) {
		final Uri bodyMotionUri = SleepDepthColumns.CONTENT_URI;
		
		final long currentSleepId = mAppSettings.getCurrentSleepId();
		final long currentAsleepTime = mAppSettings.getCurrentAsleepTime();
		// Times are stored relative to the saved asleep time; for example, asleep at 1,000,000 ms
		// and a sample from 1,060,000 to 1,090,000 gives START_OFFSET 60,000 and DURATION 30,000.
		final long startOffset = bodyMotion.getStartTime() - currentAsleepTime;
		final long duration = bodyMotion.getEndTime() - bodyMotion.getStartTime();
		
		final ContentValues bodyMotionValuesToInsert = new ContentValues();
		bodyMotionValuesToInsert.put(SleepDepthColumns.HEADER_ID, currentSleepId);
		bodyMotionValuesToInsert.put(SleepDepthColumns.START_OFFSET, startOffset);
		bodyMotionValuesToInsert.put(SleepDepthColumns.DURATION, duration);
		bodyMotionValuesToInsert.put(SleepDepthColumns.BODY_MOTION, bodyMotion.getCount());

		final Uri insertedBodyMotionUri = mContentProviderFacade.insert(bodyMotionUri, bodyMotionValuesToInsert);
		final long currentBodyMotionId = ContentUris.parseId(insertedBodyMotionUri);
		// Row ids 1 and 2 have no row two places earlier, so no evaluation is attempted for them.
		if (currentBodyMotionId <= 2) {
			// 最初と二回目は無視
			return null;
		}

		// Evaluation lags two rows behind insertion: after inserting row 7, the eval row with id 5
		// is read, and it must also carry the current sleep id as HEADER_ID.
		final long targetBodyMotionId = currentBodyMotionId - 2;
		final Uri evalUri = ContentUris.withAppendedId(SleepDepthEvalColumns.CONTENT_URI, targetBodyMotionId);
		
		final String[] projection = { SleepDepthEvalColumns.START_OFFSET,
									  SleepDepthEvalColumns.DURATION,
									  SleepDepthEvalColumns.S };
		final String selection = String.format("%s=?", SleepDepthEvalColumns.HEADER_ID);
		final String[] selectionArgs = { Long.toString(mAppSettings.getCurrentSleepId()) };
		
		float sleepDepth = 0;
		long readSleepStartOffset = 0;
		long readSleepDuration = 0;
		
		Cursor cursor = mContentProviderFacade.query(evalUri, projection, selection, selectionArgs, null);
		try {
			// Only the first matching row is read; when none matches, null is returned and the
			// finally block still closes the cursor.
			if (cursor.moveToNext()) {
				int index = 0;
				readSleepStartOffset = cursor.getLong(index++);
				readSleepDuration = cursor.getLong(index++);
				sleepDepth = cursor.getFloat(index++);
			} else {
				return null;
			}
		} finally {
			cursor.close();
		}
		
		// Turns stored offsets back into absolute times; for example, asleep 1,000,000, offset
		// 60,000 and duration 30,000 give 1,060,000 to 1,090,000.
		final long sleepStartTime = currentAsleepTime + readSleepStartOffset;
		final long sleepEndTime = sleepStartTime + readSleepDuration;
				
		return new SleepDepth(currentAsleepTime, sleepStartTime, sleepEndTime, sleepDepth);
	}

	@Override
	public void delete(long sleepId) {
		final Uri uri = ContentUris.withAppendedId(SleepDepthHeaderColumns.CONTENT_URI, sleepId);
		mContentProviderFacade.delete(uri, null, null);
	}

	/**
	 * Rescales a depth against the range of S values seen this session, mapping the lowest to
	 * itself and the highest to 1, then caps the result at 1; a NaN input or NaN result gives 0.
	 */
	@Override
	public float regulateSleepDepth(SleepDepth sleepDepth) {
		{
			float value = sleepDepth.getSleepDepth();
			if (Float.isNaN(value)) return 0.0f;
		}
		
		final Uri uri = SleepDepthEvalColumns.CONTENT_URI;
		final String[] projection = { SleepDepthEvalColumns.S,
									  SleepDepthEvalColumns.DURATION };
		
		final String selection = String.format("%s=?", SleepDepthEvalColumns.HEADER_ID);
		final String[] selectionArgs = { Long.toString(mAppSettings.getCurrentSleepId()) };
		
		float min = 1.0f;
		float max = 0.0f;
		
		Cursor cursor = mContentProviderFacade.query(uri, projection, selection, selectionArgs, null);
		try {
			int index = 0;
			while (cursor.moveToNext()) {
				// The first ten eval rows of the session are skipped. If there are ten or fewer
				// rows, min stays 1 and max stays 0.
				if (index++ < 10) continue;
				
				int column = 0;
				float value = cursor.getFloat(column++);
				if (Float.isNaN(value)) continue;
				
				min = Math.min(min, value);
				max = Math.max(max, value);
			}
		} finally {
			cursor.close();
		}
		
		// Clamps the observed range into 0 to 1 before remapping.
		min = Math.max(0.0f, min);
		max = Math.min(1.0f, max);
		
		// Worked example: min 0.2, max 0.6 and depth 0.4 give 0.2 + 0.8 × 0.5 = 0.6. When min
		// equals max, the division yields NaN or infinity, which become 0 and 1 respectively. With
		// no usable rows, min 1 and max 0 give 1 + 0 × … = 1 for any finite depth.
		float regulated = remap(sleepDepth.getSleepDepth(), min, max, min, 1.0f);
		if (Float.isNaN(regulated)) regulated = 0.0f;
		regulated = Math.min(1.0f, regulated);
		return regulated;
	}
	
	/**
	 * The divisor is max minus fromMin, and every call here passes min as fromMin.
	 */
	private float remap(float value, float min, float max, float fromMin, float fromMax) {
		return fromMin + (fromMax - fromMin) * ((value - min) / (max - fromMin));
	}
}
