/*
 * Parcelable holder for an unlock response: the user, the product and three flags (unlocked, needs
 * unlock, not enough points). writeToParcel and createFromParcel must keep the same order: user,
 * product, then the three flags.
 */
package jp.valrevio.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ZEROAP API アンロック用レスポンス構造体
 *
 *
 */
public class LockStatus implements Parcelable {
	private User user;
	private Product product;
	private boolean unlocked;
	private boolean needToUnlock;
	private boolean notEnoughPoint;
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
	
	public boolean isUnlocked() {
		return unlocked;
	}
	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}
	
	public boolean isNeedToUnlock() {
		return needToUnlock;
	}
	public void setNeedToUnlock(boolean needToUnlock) {
		this.needToUnlock = needToUnlock;
	}
	
	public boolean isNotEnoughPoint() {
		return notEnoughPoint;
	}
	public void setNotEnoughPoint(boolean notEnoughPoint) {
		this.notEnoughPoint = notEnoughPoint;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeParcelable(user, flag);
		dest.writeParcelable(product, flag);
		// Each boolean is stored as one byte, 1 for true and 0 for false. On read, only a byte
		// equal to 1 gives true.
		dest.writeByte((byte)(unlocked ? 1 : 0));
		dest.writeByte((byte)(needToUnlock ? 1 : 0));
		dest.writeByte((byte)(notEnoughPoint ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LockStatus> CREATOR
			= new Creator<LockStatus>() {
				
		@Override
		public LockStatus[] newArray(int size) {
			return new LockStatus[size];
		}
		
		@Override
		public LockStatus createFromParcel(Parcel src) {
			LockStatus status = new LockStatus();
			// Both nested objects are read with LockStatus's class loader, in the same order they
			// were written.
			status.setUser((User) src.readParcelable(LockStatus.class.getClassLoader()));
			status.setProduct((Product) src.readParcelable(LockStatus.class.getClassLoader()));
			// The three flags are read in the order written: unlocked, needToUnlock,
			// notEnoughPoint.
			status.setUnlocked(src.readByte() == 1);
			status.setNeedToUnlock(src.readByte() == 1);
			status.setNotEnoughPoint(src.readByte() == 1);
			return status;
		}
	};
}
