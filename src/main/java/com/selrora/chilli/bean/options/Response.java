/*
 * Gathers the option lists from one reply: orders, banners, areas, categories and search words,
 * each bound by Gson to the JSON key in its FIELD_ constant. To go into a Parcel, the four typed
 * lists use writeTypedList and readTypedList with each element type's CREATOR, while the string
 * list uses writeList and readArrayList. The read side must follow the same sequence as the write
 * side.
 */
package com.selrora.chilli.bean.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Response implements Parcelable {

    private static final String FIELD_ORDERS = "orders";
    private static final String FIELD_BANNERS = "banners";
    private static final String FIELD_AREAS = "areas";
    /**
     * The key is spelled "categorys" even though the field and its accessors say categories.
     * Changing this constant changes which JSON key fills mCategories.
     */
    private static final String FIELD_CATEGORYS = "categorys";
    private static final String FIELD_SEARCH_WORDS = "search_words";

    @SerializedName(FIELD_ORDERS)
    private List<Order> mOrders;
    @SerializedName(FIELD_BANNERS)
    private List<Banner> mBanners;
    @SerializedName(FIELD_AREAS)
    private List<Area> mAreas;
    @SerializedName(FIELD_CATEGORYS)
    private List<Category> mCategories;
    @SerializedName(FIELD_SEARCH_WORDS)
    private List<String> mSearchWords;


    public Response() {
    }

    /**
     * Creates each typed list before filling it, so after unparceling the four typed lists are
     * never null. mSearchWords comes from readArrayList and can be null if a null list was
     * written.
     */
    public Response(Parcel in) {
        mOrders = new ArrayList<Order>();
        in.readTypedList(mOrders, Order.CREATOR);
        mBanners = new ArrayList<Banner>();
        in.readTypedList(mBanners, Banner.CREATOR);
        mAreas = new ArrayList<Area>();
        in.readTypedList(mAreas, Area.CREATOR);
        mCategories = new ArrayList<Category>();
        in.readTypedList(mCategories, Category.CREATOR);
        // The String class loader is enough here because the list holds only strings.
        mSearchWords = in.readArrayList(String.class.getClassLoader());
    }

    public void setOrders(List<Order> orders) {
        mOrders = orders;
    }

    public List<Order> getOrders() {
        return mOrders;
    }

    public void setBanners(List<Banner> banners) {
        mBanners = banners;
    }

    public List<Banner> getBanners() {
        return mBanners;
    }

    public void setAreas(List<Area> areas) {
        mAreas = areas;
    }

    public List<Area> getAreas() {
        return mAreas;
    }

    public void setCategories(List<Category> categories) {
        mCategories = categories;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    public void setSearchWords(List<String> searchWords) {
        mSearchWords = searchWords;
    }

    public List<String> getSearchWords() {
        return mSearchWords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mOrders);
        dest.writeTypedList(mBanners);
        dest.writeTypedList(mAreas);
        dest.writeTypedList(mCategories);
        dest.writeList(mSearchWords);
    }

    @Override
    public String toString() {
        return "orders = " + mOrders + ", banners = " + mBanners
                + ", areas = " + mAreas + ", categories = " + mCategories
                + ", searchWords = " + mSearchWords;
    }


    /**
     * Lets Parcel rebuild a Response, which in turn rebuilds its nested lists through their own
     * CREATORs.
     */
    public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {

        @Override
        public Response createFromParcel(Parcel source) {
            return new Response(source);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }

    };
}
