/*
 * Holds the serial number of the default health card and passes it between processes as a
 * Parcelable. writeToParcel writes that one string, CREATOR hands the Parcel to the Parcel
 * constructor, and the constructor reads the string back, so both sides must stay in step if
 * fields are added.
 */
package com.unionpay.healthplugin.result;

import android.os.Parcel;
import android.os.Parcelable;

public class GetDefaultHealthCardResult implements Parcelable {

    //电子健康卡序列号
    private String mDefaultHealthCardSerialNo;


    public String getmDefaultHealthCardSerialNo() {
        return mDefaultHealthCardSerialNo;
    }

    public void setmDefaultHealthCardSerialNo(String mDefaultHealthCardSerialNo) {
        this.mDefaultHealthCardSerialNo = mDefaultHealthCardSerialNo;
    }

    public GetDefaultHealthCardResult() {
    }

    /**
     * Reads the single string that writeToParcel wrote; a null value comes back as null.
     */
    public GetDefaultHealthCardResult(Parcel in) {
        mDefaultHealthCardSerialNo = in.readString();
    }

    public static final Creator<GetDefaultHealthCardResult> CREATOR = new Creator<GetDefaultHealthCardResult>() {
        @Override
        public GetDefaultHealthCardResult createFromParcel(Parcel in) {
            return new GetDefaultHealthCardResult(in);
        }

        @Override
        public GetDefaultHealthCardResult[] newArray(int size) {
            return new GetDefaultHealthCardResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDefaultHealthCardSerialNo);
    }
}
