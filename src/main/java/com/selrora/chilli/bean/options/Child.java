/*
 * A parcelable title/value pair, with reading and writing inherited from TitleValue.
 */
package com.selrora.chilli.bean.options;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-area of an Area (its value is the filter's locale).
 */
public class Child extends TitleValue {

    public Child() {
    }

    public Child(Parcel in) {
        super(in);
    }

    /**
     * Area's Parcel constructor passes this to readTypedList to rebuild its children.
     */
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
