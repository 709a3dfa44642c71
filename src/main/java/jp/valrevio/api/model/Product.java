/*
 * Product is a Parcelable value object with one getter and setter per field, so it can be passed
 * between Android components in an Intent or Bundle. writeToParcel writes the eight fields in
 * declaration order, and CREATOR reads them back in that same order into a new Product built
 * through the setters. The two sequences must stay in step: a parcel carries no field names, so a
 * swapped or missing entry would shift every later value.
 */
package jp.valrevio.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ZEROAP API プロダクト構造体
 *
 * A product that a user unlocks with points or buys; the price shows only when visiblePrice is set.
 */
public class Product implements Parcelable {
	private String key;
	private String name;
	private int point;
	private String title;
	private String actionText;
	private boolean visiblePrice;
	private String price;
	private String description;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getActionText() {
		return actionText;
	}
	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public boolean isVisiblePrice() {
		return visiblePrice;
	}
	public void setVisiblePrice(boolean visiblePrice) {
		this.visiblePrice = visiblePrice;
	}

	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}


	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(key);
		dest.writeString(name);
		dest.writeInt(point);
		dest.writeString(title);
		dest.writeString(actionText);
		// The flag travels as one byte, 1 for true and 0 for false, and reading treats only 1 as
		// true.
		dest.writeByte((byte)(visiblePrice ? 1 : 0));
		dest.writeString(price);
		dest.writeString(description);
	}

	@Override
	public int describeContents() {
		// No file descriptors or other special objects are written, so no content flags are
		// reported.
		return 0;
	}

	public static final Creator<Product> CREATOR
			= new Creator<Product>() {

		@Override
		public Product[] newArray(int size) {
			// Returns an array of the requested size, all nulls, for Parcel to fill.
			return new Product[size];
		}

		@Override
		public Product createFromParcel(Parcel src) {
			Product product = new Product();
			product.setKey(src.readString());
			product.setName(src.readString());
			product.setPoint(src.readInt());
			product.setTitle(src.readString());
			product.setActionText(src.readString());
			product.setVisiblePrice(src.readByte() == 1);
			product.setPrice(src.readString());
			product.setDescription(src.readString());
			return product;
		}
	};
}
