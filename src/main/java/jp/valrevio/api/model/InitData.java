/*
 * Parcelable holder for an initialization response: a nested user plus two URL strings, with
 * getters and setters, written to and rebuilt from a Parcel.
 */
package jp.valrevio.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ZEROAP API 初期化レスポンス構造体
 *
 *
 */
public class InitData implements Parcelable {
	private User user;
	private String messageUrl;
	private String menuAdUrl;
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	public String getMessageUrl() {
		return messageUrl;
	}
	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}
	
	public String getMenuAdUrl() {
		return menuAdUrl;
	}
	public void setMenuAdUrl(String menuAdUrl) {
		this.menuAdUrl = menuAdUrl;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// Field order here must match createFromParcel: user, message URL, then menu ad URL.
		// Changing one side without the other misreads every later field.
		dest.writeParcelable(user, flag);
		dest.writeString(messageUrl);
		dest.writeString(menuAdUrl);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special contents such as file descriptors.
		return 0;
	}

	public static final Creator<InitData> CREATOR
			= new Creator<InitData>() {
				
		@Override
		public InitData[] newArray(int size) {
			return new InitData[size];
		}
		
		@Override
		public InitData createFromParcel(Parcel src) {
			InitData data = new InitData();
			data.setUser((User) src.readParcelable(User.class.getClassLoader()));
			data.setMessageUrl(src.readString());
			data.setMenuAdUrl(src.readString());
			return data;
		}
	};
}
