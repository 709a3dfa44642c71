/*
 * Holds one sleep-depth float together with three long timestamps (asleep, start and end) and can
 * be passed through an Android Parcel. Equality and hashing cover all four fields. toString
 * reports the depth and the span from start to end in whole seconds.
 */
package jp.valrevio.alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepDepth implements Parcelable {

	private long mStartTime;
	private long mEndTime;
	private long mAsleepTime;

	private float mSleepDepth;

	public SleepDepth() {
	}

	/**
	 * Takes asleepTime first, but writeToParcel starts with startTime, so the argument order here
	 * differs from the parcel order.
	 */
	public SleepDepth(long asleepTime,long startTime, long endTime, float sleepDepth) {
        super();

		mAsleepTime = asleepTime;
		mStartTime = startTime;
		mEndTime = endTime;
		mSleepDepth = sleepDepth;
	}

    public SleepDepth(Parcel source) {
        readFromParcel(source);
    }

    public long getAsleepTime () {
        return mAsleepTime;
    }
    public void setAsleepTime(long asleepTime) {
        this.mAsleepTime = asleepTime;
    }

    public long getStartTime() {
        return mStartTime;
    }
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public float getSleepDepth() {
        return mSleepDepth;
    }
    public void setSleepDepth(float sleepDepth) {
        this.mSleepDepth = sleepDepth;
    }

    public static Parcelable.Creator<SleepDepth> CREATOR = new Parcelable.Creator<SleepDepth>() {
        @Override
        public SleepDepth createFromParcel(Parcel source) {
            return new SleepDepth(source);
        }

        @Override
        public SleepDepth[] newArray(int size) {
            return new SleepDepth[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes start, end, asleep, then depth. readFromParcel must read in exactly this order,
        // or the values shift into the wrong fields.
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeLong(mAsleepTime);
        dest.writeFloat(mSleepDepth);
    }

    private void readFromParcel(Parcel source) {
        mStartTime = source.readLong();
        mEndTime = source.readLong();
        mAsleepTime = source.readLong();
        mSleepDepth = source.readFloat();
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each 64-bit long into an int by xoring its high and low halves, the same way
		// Long.hashCode does.
		result = prime * result + (int) (mAsleepTime ^ (mAsleepTime >>> 32));
		result = prime * result + (int) (mEndTime ^ (mEndTime >>> 32));
		// Hashes the float's bit pattern so that hashCode agrees with equals, which also compares
		// bits.
		result = prime * result + Float.floatToIntBits(mSleepDepth);
		result = prime * result + (int) (mStartTime ^ (mStartTime >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SleepDepth other = (SleepDepth) obj;
		if (mAsleepTime != other.mAsleepTime)
			return false;
		if (mEndTime != other.mEndTime)
			return false;
		// Compares bit patterns rather than using ==, so NaN equals NaN and 0.0f differs from
		// -0.0f, consistent with hashCode.
		if (Float.floatToIntBits(mSleepDepth) != Float
				.floatToIntBits(other.mSleepDepth))
			return false;
		if (mStartTime != other.mStartTime)
			return false;
		return true;
	}

    @Override
    public String toString() {
        // Uses integer division on the millisecond span, so start 0 and end 2500 gives "in 2
        // second(s)", and any span under 1000 shows 0. %.8f follows the default locale.
        return String.format("SleepDepth value: %.8f", mSleepDepth) + 
                String.format(" in %d second(s)", (mEndTime - mStartTime) / 1000);
    }
}
