/*
 * Holds a response status, with code, method and stat all as strings. It can pass through a Parcel
 * as three strings in that order, or through Java serialization. FianceRoot, FollowRoot, MetaRoot
 * and PickupRoot hold it.
 */
package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Status block of a response: code and stat are compared as strings ("200", "ok").
 */
public class Meta implements Parcelable, Serializable {

    private String code;
    private String method;
    private String stat;

    public Meta() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Meta(Parcel in) {
        code = in.readString();
        method = in.readString();
        stat = in.readString();
    }

    public String getCode() {
        return code;
    }

    /**
     * Only code and stat can be set; method is filled from JSON or a Parcel and is only written
     * back out.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(method);
        dest.writeString(stat);
    }

    public static final Parcelable.Creator<Meta> CREATOR = new Parcelable.Creator<Meta>() {

        @Override
        public Meta createFromParcel(Parcel source) {
            return new Meta(source);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
