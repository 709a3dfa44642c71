package jp.valrevio.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * ZEROAP API ユーザ構造体
 *
 * The id is the server's "key"; the point is the user's point balance and the product keys are
 * the keys of the products the user owns.
 */
public class User implements Parcelable {
	private String id;
	private int point;
	private List<String> productKeys;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}

	public List<String> getProductKeys() {
		return productKeys;
	}
	public void setProductKeys(List<String> productKeys) {
		this.productKeys = productKeys;
	}


	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// The order id, point, keys must match createFromParcel.
		dest.writeString(id);
		dest.writeInt(point);
		// A null list is written as a marker and reads back as null, not as an empty list.
		dest.writeStringList(productKeys);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<User> CREATOR
			= new Creator<User>() {

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}

		@Override
		public User createFromParcel(Parcel src) {
			User user = new User();
			user.setId(src.readString());
			user.setPoint(src.readInt());
			user.setProductKeys(src.createStringArrayList());
			return user;
		}
	};
}
