/*
 * 替身：代替商汤身份证识别 SDK 的 IDCard：识别出的身份证正面信息。
 * 替身的识别界面总是取消，不产生识别结果。
 */
package com.sensetime.idcard;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCard implements Parcelable {

	private final String strName;
	private final String strSex;
	private final String strNation;
	private final String strDate;
	private final String strAddress;
	private final String strID;

	private IDCard(Parcel in) {
		strName = in.readString();
		strSex = in.readString();
		strNation = in.readString();
		strDate = in.readString();
		strAddress = in.readString();
		strID = in.readString();
	}

	public String getStrName() {
		return strName;
	}

	public String getStrSex() {
		return strSex;
	}

	public String getStrNation() {
		return strNation;
	}

	public String getStrDate() {
		return strDate;
	}

	public String getStrAddress() {
		return strAddress;
	}

	public String getStrID() {
		return strID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strName);
		dest.writeString(strSex);
		dest.writeString(strNation);
		dest.writeString(strDate);
		dest.writeString(strAddress);
		dest.writeString(strID);
	}

	public static final Creator<IDCard> CREATOR = new Creator<IDCard>() {
		@Override
		public IDCard createFromParcel(Parcel in) {
			return new IDCard(in);
		}

		@Override
		public IDCard[] newArray(int size) {
			return new IDCard[size];
		}
	};
}
