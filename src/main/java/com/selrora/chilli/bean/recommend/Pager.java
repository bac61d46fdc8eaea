package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 'pager' => array ('page' => null, 'total' => 1, 'limit' => '15'); total and limit are read as
 * strings and parsed by the callers.
 */
public class Pager implements Parcelable, Serializable {

    private String page;
    private String total;
    private String limit;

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
}
