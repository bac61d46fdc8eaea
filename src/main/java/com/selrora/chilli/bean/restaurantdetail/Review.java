/*
 * Holds the reviews block: a list of ReviewList entries and a total count, shared by the list
 * Restaurant and the detail Response.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Review implements Serializable {

    private static final String FIELD_LIST = "list";
    private static final String FIELD_TOTAL = "total";

    @SerializedName(FIELD_LIST)
    private List<ReviewList> mLists;
    /**
     * Read as sent and not derived from the list; setLists leaves it unchanged.
     */
    @SerializedName(FIELD_TOTAL)
    private int mTotal;

    public void setLists(List<ReviewList> lists) {
        mLists = lists;
    }

    public List<ReviewList> getLists() {
        return mLists;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public String toString() {
        return "lists = " + mLists + ", total = " + mTotal;
    }
}
