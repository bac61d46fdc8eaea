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
}
