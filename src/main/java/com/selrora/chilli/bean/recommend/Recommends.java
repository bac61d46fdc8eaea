package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of the menu call: the list of dishes.
 */
public class Recommends implements Parcelable {

    private List<Menu> list;

    public List<Menu> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }
}
