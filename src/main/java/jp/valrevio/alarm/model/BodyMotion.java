package jp.valrevio.alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The number of body motions counted from startTime to endTime.
 */
public class BodyMotion implements Parcelable {

	private final long mStartTime;
	private final long mEndTime;
	private final int mCount;

	public BodyMotion(long startTime, long endTime, int count) {
		mStartTime = startTime;
		mEndTime = endTime;
		mCount = count;
	}

	private BodyMotion(Parcel source) {
		this(source.readLong(), source.readLong(), source.readInt());
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public int getCount() {
		return mCount;
	}

	public static final Parcelable.Creator<BodyMotion> CREATOR = new Parcelable.Creator<BodyMotion>() {
		@Override
		public BodyMotion createFromParcel(Parcel source) {
			return new BodyMotion(source);
		}

		@Override
		public BodyMotion[] newArray(int size) {
			return new BodyMotion[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mStartTime);
		dest.writeLong(mEndTime);
		dest.writeInt(mCount);
	}
}
