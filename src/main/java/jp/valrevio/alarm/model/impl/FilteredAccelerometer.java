/*
 * Wraps a source accelerometer and passes each reading on to its own listeners after low-pass
 * filtering. It registers itself with the source only while it has at least one listener. Each
 * sample moves the stored gravity vector toward the raw values by a share of (1 − factor). The
 * vector resets to zero whenever the first listener registers.
 */
package jp.valrevio.alarm.model.impl;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Arrays;
import java.util.List;

import jp.valrevio.alarm.model.Accelerometer;

public class FilteredAccelerometer implements Accelerometer, Accelerometer.AccelerometerListener {
	private final Accelerometer mAccelerometer;
	private final List<AccelerometerListener> mListeners;
	private float[] mGravity = new float[3];
	private float mFilteringFactor;
	
	@Inject
	public FilteredAccelerometer(Accelerometer accelerometer,
								 @Named("FilteredAccelerometer_FILTERING_FACTOR")float filteringFactor) {
		mAccelerometer = accelerometer;
		mFilteringFactor = filteringFactor;
		mListeners = Lists.newArrayList();
	}
	
	@Override
	public void registerListener(AccelerometerListener listener) {
		synchronized (mListeners) {
			if (mListeners.size() == 0) {
				// Zeroing here keeps values from an earlier listening period out of the new
				// filter.
				Arrays.fill(mGravity, 0);
				mAccelerometer.registerListener(this);
			}
			mListeners.add(listener);
		}
	}

	@Override
	public void unregisterListener(AccelerometerListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
			if (mListeners.size() == 0) {
				mAccelerometer.unregisterListener(this);
			}
		}
	}

	@Override
	public void onAccelerometer(float x, float y, float z) {
		// Filtering and dispatch hold the same lock as register and unregister, so the listener
		// list cannot change mid-iteration.
		synchronized (mListeners) {
			final float factor = mFilteringFactor;
			// Example with factor 0.8: starting from 0, raw x = 10 gives 2.0, then a second 10
			// gives 3.6, approaching 10 over time.
			mGravity[0] = factor * mGravity[0] + (1.0f - factor) * x;
			mGravity[1] = factor * mGravity[1] + (1.0f - factor) * y;
			mGravity[2] = factor * mGravity[2] + (1.0f - factor) * z;
			for (AccelerometerListener listener : mListeners) {
				listener.onAccelerometer(mGravity[0], mGravity[1], mGravity[2]);
			}
		}
	}
}
