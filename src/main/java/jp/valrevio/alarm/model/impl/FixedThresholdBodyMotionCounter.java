/*
 * Counts body movements from successive accelerometer readings. It sums the per-axis change since
 * the previous reading, in units of standard gravity. A sum strictly above the threshold adds
 * countFactor to a fractional count. The largest sum is kept until resetCount returns it and
 * zeroes both.
 */
package jp.valrevio.alarm.model.impl;

import android.hardware.SensorManager;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import jp.valrevio.alarm.model.BodyMotionCounter;

public class FixedThresholdBodyMotionCounter implements BodyMotionCounter {
	private static final String TAG = "FixedThresholdBodyMotionCounter";
	
	private float mPreviousX, mPreviousY, mPreviousZ;
	private float mThreshold;
	private float mCount;
	private float mMaxSum;
	private float mCountFactor;
	
	@Inject
	public FixedThresholdBodyMotionCounter(@Named("BodyMotionCounter_THRESHOLD")float threshold,
										   @Named("BodyMotionCounter_COUNT_FACTOR")float countFactor) {
		mThreshold = threshold;
		mCountFactor = countFactor;
	}

	@Override
	public boolean recordBodyMotion(float x, float y, float z) {
		final float g = SensorManager.STANDARD_GRAVITY;
		// The previous values start at 0, so the first call measures the whole reading; for
		// example, (0, 0, 9.80665) gives a sum of 1.0.
		float dx = Math.abs(x - mPreviousX) / g;
		float dy = Math.abs(y - mPreviousY) / g;
		float dz = Math.abs(z - mPreviousZ) / g;
		final float sum = (dx + dy + dz);
		Log.v(TAG, String.format("%f, %f, %f, %f, %d", dx, dy, dz, sum, count()));
		
		// Only sums strictly greater than the threshold count; an equal sum does not.
		final int n = Float.compare(sum, mThreshold);
		mMaxSum = Math.max(mMaxSum, sum);
		
		// The previous reading is updated whether or not a motion was counted.
		mPreviousX = x;
		mPreviousY = y;
		mPreviousZ = z;
		
		if (n > 0) {
			mCount += (1.0f * mCountFactor);
			return true;
		}
		return false;
	}
	
	@Override
	public float resetCount() {
		// The previous x, y and z are kept, so the next reading is still compared against the last
		// one.
		mCount = 0.0f;
		float value = mMaxSum;
		mMaxSum = 0.0f;
		return value;
	}
	
	@Override
	public int count() {
		// Truncates the fractional count; for example, factor 0.5 after three motions gives 1.5,
		// reported as 1.
		return (int)mCount;
	}
}
