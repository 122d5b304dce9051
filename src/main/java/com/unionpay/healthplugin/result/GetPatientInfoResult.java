/*
 * Holds a card user's certificate number, name and gender and moves them between processes as a
 * Parcelable. writeToParcel writes the three strings in a fixed order, and CREATOR calls the
 * Parcel constructor, which reads them back in that same order.
 */
package com.unionpay.healthplugin.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取证件号，性别，姓名的接口结果
 */
public class GetPatientInfoResult implements Parcelable {
    //电子健康卡用户证件号码
    private String mCertId;
    //电子健康卡用户姓名
    private String mName;
    //电子健康卡用户性别
    private String mGender;

    public String getmCertId() {
        return mCertId;
    }

    public void setmCertId(String mCertId) {
        this.mCertId = mCertId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmGender() {
        return mGender;
    }

    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    public GetPatientInfoResult() {
    }

    /**
     * The order must match writeToParcel exactly: cert ID, then name, then gender. Swapping any
     * two reads would silently put, for example, the name into mCertId.
     */
    public GetPatientInfoResult(Parcel in) {
        mCertId = in.readString();
        mName = in.readString();
        mGender = in.readString();
    }

    public static final Creator<GetPatientInfoResult> CREATOR = new Creator<GetPatientInfoResult>() {
        @Override
        public GetPatientInfoResult createFromParcel(Parcel in) {
            return new GetPatientInfoResult(in);
        }

        @Override
        public GetPatientInfoResult[] newArray(int size) {
            return new GetPatientInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the wire layout that the Parcel constructor depends on.
        dest.writeString(mCertId);
        dest.writeString(mName);
        dest.writeString(mGender);
    }
}
