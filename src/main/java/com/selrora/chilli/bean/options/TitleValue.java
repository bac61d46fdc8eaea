package com.selrora.chilli.bean.options;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A filter option with a title to show and a value to send: the base of Child, Category and Order.
 */
public abstract class TitleValue implements Parcelable {

    private String title;
    private String value;

    public TitleValue() {
    }

    /**
     * Must read in the order writeToParcel writes: title, then value.
     */
    public TitleValue(Parcel in) {
        title = in.readString();
        value = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses add no fields, so these two strings are the whole parcel.
        dest.writeString(title);
        dest.writeString(value);
    }
}
