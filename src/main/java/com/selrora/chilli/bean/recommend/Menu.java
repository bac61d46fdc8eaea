/*
 * Holds one dish with name, description, currency, price and material, all strings. It passes
 * through a Parcel as five strings in that order, and Recommends rebuilds its list of dishes
 * through CREATOR.
 */
package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dish of a restaurant's menu.
 */
public class Menu implements Parcelable {

    private String name;
    private String menudesc;
    private String currency;
    private String price;
    private String material;

    /**
     * The empty constructor lets the object be built before its fields are filled.
     */
    public Menu() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Menu(Parcel in) {
        // A Parcel holds no field names. Swapping two reads, such as currency and price, would
        // silently put each value in the other field.
        name = in.readString();
        menudesc = in.readString();
        currency = in.readString();
        price = in.readString();
        material = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getMenudesc() {
        return menudesc;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public String getMaterial() {
        return material;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(menudesc);
        dest.writeString(currency);
        dest.writeString(price);
        dest.writeString(material);
    }

    public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {

        @Override
        public Menu createFromParcel(Parcel source) {
            return new Menu(source);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
}
