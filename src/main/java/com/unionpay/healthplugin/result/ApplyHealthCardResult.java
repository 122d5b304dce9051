/*
 * Holds the serial number returned by a card application and lets it cross process boundaries as a
 * Parcelable. writeToParcel writes the single string, and CREATOR rebuilds an instance through the
 * Parcel constructor, which reads that string back.
 */
package com.unionpay.healthplugin.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 申领电子健康卡接口返回的结果
 */
public class ApplyHealthCardResult implements Parcelable {
    //电子健康卡号
    private String mHealthCardSerialNo;

    public String getmHealthCardSerialNo() {
        return mHealthCardSerialNo;
    }

    public void setmHealthCardSerialNo(String mHealthCardSerialNo) {
        this.mHealthCardSerialNo = mHealthCardSerialNo;
    }

    public ApplyHealthCardResult() {
    }

    /**
     * Must read exactly what writeToParcel writes; a null serial number survives the round trip as
     * null.
     */
    public ApplyHealthCardResult(Parcel in) {
        mHealthCardSerialNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHealthCardSerialNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApplyHealthCardResult> CREATOR = new Creator<ApplyHealthCardResult>() {
        @Override
        public ApplyHealthCardResult createFromParcel(Parcel in) {
            return new ApplyHealthCardResult(in);
        }

        @Override
        public ApplyHealthCardResult[] newArray(int size) {
            return new ApplyHealthCardResult[size];
        }
    };
}
