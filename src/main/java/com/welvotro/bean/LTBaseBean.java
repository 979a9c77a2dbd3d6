/*
 * Plain base bean with list position and item-type ints. Only listItemType goes through the
 * Parcel-style read and write, and compareTo ranks every pair of beans as equal.
 */
package com.welvotro.bean;

import android.os.Parcel;

public class LTBaseBean implements Comparable<LTBaseBean> {
	public static final int TYPE_HOT  = 1;
	public static final int TYPE_GAME = 2;
	public static final int TYPE_SOFT = 3;
	public static final int TYPE_SELFHOOD = 4;
	
	public int positionNo;
	public int listItemType = 0;
	public int listItemPostion=-1;
	public int allCategoryItemType = 0;

	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the single int that writeToParcel writes, so the two must keep the same order if
	 * fields are added.
	 */
	public void readFromParcel(Parcel parcel) {
		listItemType = parcel.readInt();
	}

	public String toString() {
		return "PPBaseBean [listItemType=" + listItemType + "]";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(listItemType);
	}

	public int compareTo(LTBaseBean bean) {
		return 0;
	}
}
