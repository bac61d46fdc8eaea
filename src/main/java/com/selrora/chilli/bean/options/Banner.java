/*
 * Carries one banner entry: its type, image source, title, website URL and restaurant id. Gson
 * maps the JSON keys named by the FIELD_ constants onto the private fields. The Parcelable methods
 * flatten and restore the same five values in a fixed order, so a banner can travel inside a
 * Parcel, including as an element of Response's banner list.
 */
package com.selrora.chilli.bean.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {

    private static final String FIELD_TYPE = "type";
    private static final String FIELD_IMGSRC = "imgsrc";
    private static final String FIELD_TITLE = "title";
    private static final String FIELD_WEBSITE_URL = "website_url";
    private static final String FIELD_RESTAURANT_ID = "restaurant_id";

    @SerializedName(FIELD_TYPE)
    private String mType;
    @SerializedName(FIELD_IMGSRC)
    private String mImgsrc;
    @SerializedName(FIELD_TITLE)
    private String mTitle;
    @SerializedName(FIELD_WEBSITE_URL)
    private String mWebsiteUrl;
    /**
     * Stays 0 when the JSON has no restaurant_id or setRestaurantId is never called, because an
     * int field cannot hold null.
     */
    @SerializedName(FIELD_RESTAURANT_ID)
    private int mRestaurantId;

    public Banner() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: four strings, then the int. If one side
     * changes alone, every later value shifts into the wrong field.
     */
    public Banner(Parcel in) {
        mType = in.readString();
        mImgsrc = in.readString();
        mTitle = in.readString();
        mWebsiteUrl = in.readString();
        mRestaurantId = in.readInt();
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setImgsrc(String imgsrc) {
        mImgsrc = imgsrc;
    }

    public String getImgsrc() {
        return mImgsrc;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setWebsiteUrl(String websiteUrl) {
        mWebsiteUrl = websiteUrl;
    }

    public String getWebsiteUrl() {
        return mWebsiteUrl;
    }

    public void setRestaurantId(int restaurantId) {
        mRestaurantId = restaurantId;
    }

    public int getRestaurantId() {
        return mRestaurantId;
    }

    /**
     * Returns 0 because none of the flattened values are file descriptors, so there are no special
     * content flags to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mImgsrc);
        dest.writeString(mTitle);
        dest.writeString(mWebsiteUrl);
        dest.writeInt(mRestaurantId);
    }

    @Override
    public String toString() {
        return "type = " + mType + ", imgsrc = " + mImgsrc
                + ", title = " + mTitle + ", websiteUrl = " + mWebsiteUrl
                + ", restaurantId = " + mRestaurantId;
    }


    /**
     * Response passes this CREATOR to readTypedList to rebuild its banner list, and Parcel uses it
     * to make Banner arrays of a given size.
     */
    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {

        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }

    };
}
