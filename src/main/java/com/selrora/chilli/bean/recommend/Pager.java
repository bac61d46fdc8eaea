package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 'pager' => array ('page' => null, 'total' => 1, 'limit' => '15'); total and limit are read as
 * strings and parsed by the callers.
 */
public class Pager implements Parcelable, Serializable {

    /**
     * page may be null (as in 'page' => null); writeString and readString carry null through.
     */
    private String page;
    /**
     * Strings such as "1" and "15"; a non-numeric value fails where callers parse it.
     */
    private String total;
    private String limit;

    public Pager() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Pager(Parcel in) {
        // Order page, total, limit, matching writeToParcel.
        page = in.readString();
        total = in.readString();
        limit = in.readString();
    }

    public String getTotal() {
        return total;
    }

    public String getLimit() {
        return limit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page);
        dest.writeString(total);
        dest.writeString(limit);
    }

    public static final Parcelable.Creator<Pager> CREATOR = new Parcelable.Creator<Pager>() {

        @Override
        public Pager createFromParcel(Parcel source) {
            return new Pager(source);
        }

        @Override
        public Pager[] newArray(int size) {
            return new Pager[size];
        }
    };
}
