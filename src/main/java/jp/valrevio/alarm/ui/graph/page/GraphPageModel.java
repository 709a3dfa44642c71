/*
 * Holds one night's values for the graph page: display date, asleep and wake-up times with their
 * difference in milliseconds, the time zone id, and ten-minute depth samples. The presenter builds
 * it once per load and hands it to the view.
 */
package jp.valrevio.alarm.ui.graph.page;

import java.util.Arrays;

public class GraphPageModel {

    private final long mPresentTime;

    private final long mAsleepTime;

    private final long mWakeupTime;

    private final long mSleepTime;

    /**
     * Not always the array length: the presenter passes 0 for an empty array and otherwise the
     * query row count.
     */
    private final int mCount;

    
    private final double[] mSamples;
    
    private final String mTimeZoneId;

    public GraphPageModel(
            String timeZoneId,
            long presentTime,
            long asleepTime,
            long wakeupTime,
            long sleepTime,
            int sampleCount,
            double[] samples
    ) {
        mTimeZoneId = timeZoneId;
        mPresentTime = presentTime;
        mAsleepTime = asleepTime;
        mWakeupTime = wakeupTime;
        mSleepTime = sleepTime;
        mCount = sampleCount;
        mSamples = samples; 
    }

    public long getPresentTime() {
        return mPresentTime;
    }

    public long getAsleepTime() {
        return mAsleepTime;
    }

    public long getWakeupTime() {
        return mWakeupTime;
    }

    public long getSleepTime() {
        return mSleepTime;
    }

    /**
     * Reads the stored array directly; an index outside 0..length-1 throws.
     */
    public double getSampleAt(int index) {
        return mSamples[index];
    }
    
    public int getSampleCount() {
        return mCount;
    }

    public String getTimeZoneId() {
        return mTimeZoneId;
    }

    /**
     * Returns a copy, so changes by callers do not reach the model.
     */
    public double[] getSamples() {
        return Arrays.copyOf(mSamples,  mSamples.length);
    }

    
}
