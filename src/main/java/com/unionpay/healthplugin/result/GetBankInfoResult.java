/*
 * Holds the list of payment card PANs tied to a health card and moves it between processes as a
 * Parcelable. writeToParcel writes the list with writeStringList, and CREATOR calls the Parcel
 * constructor, which rebuilds it with createStringArrayList.
 */
package com.unionpay.healthplugin.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取电子健康卡绑定银行卡接口返回的结果
 */
public class GetBankInfoResult implements Parcelable {
    //支付卡PAN数组
    private List<String> mPanList;

    public List<String> getmPanList() {
        return mPanList;
    }

    public void setmPanList(List<String> mPanList) {
        this.mPanList = mPanList;
    }

    public GetBankInfoResult() {
    }

    public GetBankInfoResult(Parcel in) {
        // Yields a new ArrayList rather than the sender's list; a null list written is read back
        // as null.
        mPanList = in.createStringArrayList();
    }

    public static final Creator<GetBankInfoResult> CREATOR = new Creator<GetBankInfoResult>() {
        @Override
        public GetBankInfoResult createFromParcel(Parcel in) {
            return new GetBankInfoResult(in);
        }

        @Override
        public GetBankInfoResult[] newArray(int size) {
            return new GetBankInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mPanList);
    }
}
