/*
 * Holds the health card list as plain strings and carries it between processes as a Parcelable.
 * writeToParcel writes the list with writeStringList, and CREATOR calls the Parcel constructor,
 * which rebuilds it with createStringArrayList.
 */
package com.unionpay.healthplugin.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取电子健康卡接口返回的结果
 */
public class GetHealthCardListResult implements Parcelable {
    //健康卡列表
    private List<String> mHealthCardList;

    public List<String> getmHealthCardList() {
        return mHealthCardList;
    }

    public void setmHealthCardList(List<String> mHealthCardList) {
        this.mHealthCardList = mHealthCardList;
    }

    public GetHealthCardListResult() {
    }

    public GetHealthCardListResult(Parcel in) {
        // Produces a new ArrayList, so changes on the receiving side do not reach the sender; a
        // null list stays null.
        mHealthCardList = in.createStringArrayList();
    }

    public static final Creator<GetHealthCardListResult> CREATOR = new Creator<GetHealthCardListResult>() {
        @Override
        public GetHealthCardListResult createFromParcel(Parcel in) {
            return new GetHealthCardListResult(in);
        }

        @Override
        public GetHealthCardListResult[] newArray(int size) {
            return new GetHealthCardListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mHealthCardList);
    }
}
