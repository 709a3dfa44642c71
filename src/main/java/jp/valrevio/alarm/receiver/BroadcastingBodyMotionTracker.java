/*
 * Turns accelerometer samples into body-motion counts reported once a minute. startTrack records
 * the start time, registers for the system minute tick through the "GLOBAL" proxy and starts
 * receiving samples, and stopTrack undoes these steps in reverse order. Each sample goes to the
 * counter, and when the counter returns true a local ACTION_MOTION_DETECTED broadcast is sent. On
 * each tick, onTimeTick sends the count for the interval since the last tick as a BodyMotion,
 * moves the start time forward and resets the counter.
 */
package jp.valrevio.alarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.inject.name.Named;

import javax.inject.Inject;

import jp.valrevio.alarm.model.Accelerometer;
import jp.valrevio.alarm.model.BodyMotion;
import jp.valrevio.alarm.model.BodyMotionCounter;
import jp.valrevio.alarm.model.BodyMotionTracker;
import jp.valrevio.alarm.model.BroadcastProxy;
import jp.valrevio.alarm.model.Intents;
import jp.valrevio.alarm.model.SystemSettings;

public class BroadcastingBodyMotionTracker extends BroadcastReceiver
    implements BodyMotionTracker, Accelerometer.AccelerometerListener {

	/**
	 * Start of the interval now being counted; it is set in startTrack and then moved to each
	 * tick's end time, so intervals follow one another without gaps.
	 */
	private long mStartTime;

    @Inject
    private Accelerometer mAccelerometer;

    @Inject
    private BodyMotionCounter mBodyMotionCounter;

    /**
     * Used only to register for the system time tick; the unnamed proxy below sends this tracker's
     * own broadcasts.
     */
    @Named("GLOBAL")
    @Inject
    private BroadcastProxy mGlobalBroadcastProxy;

    @Inject
    private BroadcastProxy mLocalBroadcastProxy;

    @Inject
    private SystemSettings mSystemSettings;

    /**
     * Read only for the debug log in onTimeTick.
     */
    @Named("BodyMotionCounter_THRESHOLD")
    @Inject
    private float mThreshold;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected because the only filter registered is ACTION_TIME_TICK.
        onTimeTick();
    }

    private void registerSelf() {
    	IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        mGlobalBroadcastProxy.registerReceiver(this, filter);
    }

    private void unregisterSelf() {
    	mGlobalBroadcastProxy.unregisterReceiver(this);
    }

    // --------------------------------------------------------------------------------
	// implementors of BodyMotionTracker
	// --------------------------------------------------------------------------------
    @Override
	public void startTrack() {
        // Recorded before registering, so the first tick already has a start time to report from.
        mStartTime = mSystemSettings.currentTimeMillis();
        registerSelf();
        mAccelerometer.registerListener(this);
	}

    @Override
	public void stopTrack() {
        // Stops the samples before the tick, the reverse of the order in startTrack.
        mAccelerometer.unregisterListener(this);
        unregisterSelf();
	}

	// --------------------------------------------------------------------------------
	// implementors of AccelerometerListener
	// --------------------------------------------------------------------------------
    @Override
    public void onAccelerometer(float x, float y, float z) {
    	if (mBodyMotionCounter.recordBodyMotion(x, y, z)) {
    		mLocalBroadcastProxy.sendBroadcast(new Intent(Intents.ACTION_MOTION_DETECTED));
    	}
    }

	// --------------------------------------------------------------------------------
	// package private methods
	// --------------------------------------------------------------------------------
    void onTimeTick() {
        // Example: start 60000, tick at 120000 with 12 counted gives BodyMotion(60000, 120000,
        // 12), and the next interval starts at 120000.
        long startTime = mStartTime;
        long endTime = mSystemSettings.currentTimeMillis();
        int count = mBodyMotionCounter.count();

    	Intent intent = newIntent(startTime, endTime, count);
    	mLocalBroadcastProxy.sendBroadcast(intent);

    	// The start time is moved and the count reset only after the broadcast, so the sent count
    	// covers exactly this interval.
    	mStartTime = endTime;
        // resetCount returns a peak value that is used only in the log line below.
        float max = mBodyMotionCounter.resetCount();

        Log.d("BroadcastingBodyMotionTracker",
        		mAccelerometer.toString() + ", "
        		+ "motion count: " + count + ", "
        		+ "threshold: " + mThreshold + ", "
        		+ "max: " + max);
    }

    private Intent newIntent(long startTime, long endTime, int count) {
    	Intent intent = new Intent(Intents.ACTION_BODY_MOTION);

    	intent.putExtra(Intents.EXTRA_BODY_MOTION_DATA, new BodyMotion(startTime, endTime, count));

    	return intent;
    }
}
