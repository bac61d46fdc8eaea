package com.selrora.chilli.bean.options;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-area of an Area (its value is the filter's locale).
 */
public class Child implements Parcelable {

    private String title;
    private String value;

    public Child() {
    }

    public Child(Parcel in) {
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
        dest.writeString(title);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<Child> CREATOR = new Parcelable.Creator<Child>() {

        @Override
        public Child createFromParcel(Parcel source) {
            return new Child(source);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };
}
