/*
 * A parcelable title/value pair; TitleValue reads and writes the title and then the value.
 */
package com.selrora.chilli.bean.options;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sort order of the home list.
 */
public class Order extends TitleValue {

    public Order() {
    }

    public Order(Parcel in) {
        super(in);
    }

    /**
     * Builds Order objects rather than the abstract TitleValue, which has no CREATOR.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {

        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
