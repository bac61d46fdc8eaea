/*
 * Wraps a recommendation list reply: a Meta status block and a Recommends payload. Each is
 * flattened as a nested Parcelable, so the reply can travel inside a Parcel.
 */
package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendList implements Parcelable {

    private Meta meta;
    private Recommends response;

    public RecommendList() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public RecommendList(Parcel in) {
        meta = in.readParcelable(Meta.class.getClassLoader());
        response = in.readParcelable(Recommends.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each child writes its own class name and contents and receives the same flags. meta must
        // go first because the Parcel constructor reads it first.
        parcel.writeParcelable(meta, i);
        parcel.writeParcelable(response, i);
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public Recommends getResponse() {
        return response;
    }

    public void setResponse(Recommends response) {
        this.response = response;
    }

    /**
     * Rebuilds RecommendList objects, and arrays of a given size, for the Parcel machinery.
     */
    public static final Parcelable.Creator<RecommendList> CREATOR = new Parcelable.Creator<RecommendList>() {

        @Override
        public RecommendList createFromParcel(Parcel source) {
            return new RecommendList(source);
        }

        @Override
        public RecommendList[] newArray(int size) {
            return new RecommendList[size];
        }
    };
}
