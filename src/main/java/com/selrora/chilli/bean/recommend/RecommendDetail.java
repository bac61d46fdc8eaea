/*
 * Holds one recommended dish: its names, material, price and currency, its photo and its praise
 * state. Every field is a string, and the object passes through a Parcel as nine strings in
 * declaration order. RecommendDetails rebuilds its list through CREATOR, so a new field must be
 * written and read at the same place in both lists.
 */
package com.selrora.chilli.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recommended dish; i_praised is "YES" or "NO" for the logged-in user.
 */
public class RecommendDetail implements Parcelable {

    private String id;
    private String name;
    private String name_cn;
    private String material;
    private String price;
    private String currency;
    private String photo;
    /**
     * Only i_praised and praises_total have setters; the other fields stay as filled.
     */
    private String i_praised;
    /**
     * The count is kept as a string, so a caller that changes it parses the text and stores the
     * new number as text, for example "12" becoming "13".
     */
    private String praises_total;

    public RecommendDetail() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public RecommendDetail(Parcel in) {
        id = in.readString();
        name = in.readString();
        name_cn = in.readString();
        material = in.readString();
        price = in.readString();
        currency = in.readString();
        photo = in.readString();
        // If the last two reads were swapped, a dish written with i_praised "YES" and
        // praises_total "12" would read back with i_praised set to "12".
        i_praised = in.readString();
        praises_total = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getMaterial() {
        return material;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPhoto() {
        return photo;
    }

    public String getI_praised() {
        return i_praised;
    }

    public void setI_praised(String i_praised) {
        this.i_praised = i_praised;
    }

    public String getPraises_total() {
        return praises_total;
    }

    public void setPraises_total(String praises_total) {
        this.praises_total = praises_total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(name_cn);
        dest.writeString(material);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(photo);
        dest.writeString(i_praised);
        dest.writeString(praises_total);
    }

    public static final Parcelable.Creator<RecommendDetail> CREATOR = new Parcelable.Creator<RecommendDetail>() {

        @Override
        public RecommendDetail createFromParcel(Parcel source) {
            return new RecommendDetail(source);
        }

        @Override
        public RecommendDetail[] newArray(int size) {
            return new RecommendDetail[size];
        }
    };
}
