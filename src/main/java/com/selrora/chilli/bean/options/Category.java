/*
 * A parcelable title/value pair; reading and writing come from TitleValue, title first and then
 * value.
 */
package com.selrora.chilli.bean.options;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A taste the home list can be filtered by.
 */
public class Category extends TitleValue {

    public Category() {
    }

    public Category(Parcel in) {
        super(in);
    }

    /**
     * Each concrete class needs its own static CREATOR, because Parcelable looks it up on the
     * exact class.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
