/*
 * Holds a list of Menu dishes and passes through a Parcel as one typed list, rebuilt by
 * Menu.CREATOR.
 */
package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of the menu call: the list of dishes.
 */
public class Recommends implements Parcelable {

    private List<Menu> list;

    public Recommends() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Recommends(Parcel in) {
        // createTypedArrayList builds a new ArrayList of the written length; a list written as
        // null reads back as null.
        list = in.createTypedArrayList(Menu.CREATOR);
    }

    public List<Menu> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the length and then each dish in order.
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<Recommends> CREATOR = new Parcelable.Creator<Recommends>() {

        @Override
        public Recommends createFromParcel(Parcel source) {
            return new Recommends(source);
        }

        @Override
        public Recommends[] newArray(int size) {
            return new Recommends[size];
        }
    };
}
