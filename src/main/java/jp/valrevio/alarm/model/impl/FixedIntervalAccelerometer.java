/*
 * Thins readings from the system accelerometer so listeners get roughly one reading per configured
 * interval. It registers with the source and starts the sampler on the first listener, then
 * unregisters and ends the sampler on the last.
 */
package jp.valrevio.alarm.model.impl;

import android.os.SystemClock;

import com.google.common.collect.Lists;
import com.google.inject.name.Named;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jp.valrevio.alarm.model.Accelerometer;

public class FixedIntervalAccelerometer implements Accelerometer, Accelerometer.AccelerometerListener {
	private final Accelerometer mAccelerometer;
	private final List<AccelerometerListener> mListeners;
	private final IntervalSampler mSampler;
	
	@Inject
	public FixedIntervalAccelerometer(@Named("SYSTEM")Accelerometer accelerometer,
									  @Named("FixedIntervalAccelerometer_ACCELEROMETER_INTERVAL")long interval) {
		mSampler = new IntervalSampler(interval);
		mAccelerometer = accelerometer;
		mListeners = Lists.newArrayList();
	}
	
	@Override
	public void registerListener(AccelerometerListener listener) {
		synchronized (mListeners) {
			if (mListeners.size() == 0) {
				mSampler.begin();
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
				mSampler.end();
			}
		}
	}

	private void acceptAccelerometerInput(float x, float y, float z) {
		synchronized (mListeners) {
			for (AccelerometerListener listener : mListeners) {
				listener.onAccelerometer(x, y, z);
			}
		}
	}
	
	@Override
	public void onAccelerometer(float x, float y, float z) {
		// The sampler check runs outside the listener lock; only accepted readings take it.
		if (mSampler.acceptValue()) {
			acceptAccelerometerInput(x, y, z);
		}
	}
	
	@Override
	public String toString() {
		return "Accelerometer value: " + mSampler.toString();
	}
	
	private static final class IntervalSampler {
		private final long mIntervalInMillis;
		private long mStartTimeByUptime;
		private int mAcceptCount;
		private long mRejectCount;
		
		public IntervalSampler(long timeInMillis) {
			// A negative interval is treated as 0, which accepts every reading.
			if (timeInMillis < 0) timeInMillis = 0;
			mIntervalInMillis = timeInMillis;
		}
		
		public void begin() {
			mStartTimeByUptime = SystemClock.uptimeMillis();
			mAcceptCount = 0;
			mRejectCount = 0;
		}
		
		public void end() {
			// −1 marks the sampler stopped, so acceptValue rejects without counting and toString
			// reports it as not started.
			mStartTimeByUptime = -1;
			mAcceptCount = 0;
			mRejectCount = 0;
		}
		
		public boolean acceptValue() {
			if (mStartTimeByUptime < 0) return false;

			boolean accepted = false;
			
			if (mIntervalInMillis > 0) {
				long nowInMillis = SystemClock.uptimeMillis();
				// A reading is accepted while the accepted count is at most the number of whole
				// intervals elapsed. For example, with 100 ms and 250 ms elapsed, the index is 2,
				// so up to three readings pass. After a gap, readings pass back to back until the
				// count catches up.
				long index = (nowInMillis - mStartTimeByUptime) / mIntervalInMillis;
				accepted = (mAcceptCount <= index);
			} else {
				accepted = true;
			}

			if (accepted) {
				mAcceptCount++;
			} else {
				mRejectCount++;
			}

			return accepted;
		}
		
		@Override
		public String toString() {
			if (mStartTimeByUptime < 0) return "not yet started.";
			return mAcceptCount + " accepted and " + mRejectCount + " rejected in " + toSeconds(SystemClock.uptimeMillis() - mStartTimeByUptime) + " second(s)";
		}
		
		private static long toSeconds(long interval) {
			return TimeUnit.MILLISECONDS.toSeconds(interval);
		}
	}
}
