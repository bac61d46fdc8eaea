/*
 * Wraps a recommendation detail reply: a Meta status block and a RecommendDetails payload. Both
 * are written and read as nested Parcelables, so the whole reply can go into a Parcel.
 */
package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendDetailRoot implements Parcelable {

    private Meta meta;
    private RecommendDetails response;

    public RecommendDetailRoot() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public RecommendDetailRoot(Parcel in) {
        // writeParcelable stores each child's class name, and the class loader passed here is used
        // to resolve that name. A field that was written as null comes back as null.
        meta = in.readParcelable(Meta.class.getClassLoader());
        response = in.readParcelable(RecommendDetails.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(meta, i);
        parcel.writeParcelable(response, i);
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public RecommendDetails getResponse() {
        return response;
    }

    public void setResponse(RecommendDetails response) {
        this.response = response;
    }

    /**
     * Parcel uses this CREATOR to rebuild instances through the Parcel constructor and to make
     * arrays of a given size.
     */
    public static final Parcelable.Creator<RecommendDetailRoot> CREATOR = new Parcelable.Creator<RecommendDetailRoot>() {

        @Override
        public RecommendDetailRoot createFromParcel(Parcel source) {
            return new RecommendDetailRoot(source);
        }

        @Override
        public RecommendDetailRoot[] newArray(int size) {
            return new RecommendDetailRoot[size];
        }
    };
}
