/*
 * Holds a product key, a title and an unlocked flag, and can be passed through an Android Parcel.
 * Identity rests on the product key alone: equals and hashCode ignore the title and the flag. Two
 * Contents with the same key but different titles or flags therefore compare equal and collide in
 * hash sets and maps.
 */
package jp.valrevio.alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Content implements Parcelable {

	private String mProductKey;
	private String mTitle;
	private boolean mUnlocked;

	/**
	 * Android looks up this static CREATOR field by name to rebuild Content objects and arrays
	 * from a Parcel.
	 */
	public static Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
		@Override
		public Content createFromParcel(Parcel source) {
			return new Content(source);
		}

		@Override
		public Content[] newArray(int size) {
			return new Content[size];
		}
	};

	/**
	 * Leaves every field at its default: a null key and title, and unlocked set to false.
	 */
	public Content() {

	}

	public Content(String productKey, String title, boolean unlocked) {
		mProductKey = productKey;
		mTitle = title;
		mUnlocked = unlocked;
	}

	public Content(Parcel source) {
		readFromParcel(source);
	}

	public String getTitle() {
		return mTitle;
	}

	public boolean isUnlocked() {
		return mUnlocked;
	}

	public String getProductKey() {
		return mProductKey;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mProductKey == null) ? 0 : mProductKey.hashCode());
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
		Content other = (Content) obj;
		if (mProductKey == null) {
			if (other.mProductKey != null)
				return false;
		} else if (!mProductKey.equals(other.mProductKey))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Content [mProductKey=" + mProductKey + ", mTitle=" + mTitle
				+ ", mUnlocked=" + mUnlocked + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mProductKey);
		dest.writeString(mTitle);
		// Writes the boolean as 1 or 0. readFromParcel must read key, title and flag in this same
		// order, or the values land in the wrong fields.
		dest.writeInt(mUnlocked ? 1 : 0);
	}

	private void readFromParcel(Parcel source) {
		mProductKey = source.readString();
		mTitle = source.readString();
		// Treats only 1 as true, which matches the two values writeToParcel writes.
		mUnlocked = source.readInt() == 1;
	}

}
