/*
 * Holds one page of recommended dishes with its pager. It passes through a Parcel with the pager
 * written as a Parcelable together with its class name, and the dishes written after it as a typed
 * list.
 */
package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of the recommended dishes call: one page of dishes and its pager.
 */
public class RecommendDetails implements Parcelable {

    private Pager pager;
    private List<RecommendDetail> list;

    public RecommendDetails() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public RecommendDetails(Parcel in) {
        // readParcelable needs a class loader that can find Pager. The pager is read first because
        // it was written first.
        pager = in.readParcelable(Pager.class.getClassLoader());
        // A list written as null comes back null.
        list = in.createTypedArrayList(RecommendDetail.CREATOR);
    }

    public Pager getPager() {
        return pager;
    }

    public List<RecommendDetail> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pager, flags);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<RecommendDetails> CREATOR = new Parcelable.Creator<RecommendDetails>() {

        @Override
        public RecommendDetails createFromParcel(Parcel source) {
            return new RecommendDetails(source);
        }

        @Override
        public RecommendDetails[] newArray(int size) {
            return new RecommendDetails[size];
        }
    };
}
