/*
 * Holds the recommends block of a detail reply: a list of RecommendList entries and a count.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Recommend implements Serializable {

    private static final String FIELD_LIST = "list";
    private static final String FIELD_TOTAL = "total";

    @SerializedName(FIELD_LIST)
    private List<RecommendList> mLists;
    /**
     * Stored as sent and not tied to the list's size; setLists leaves it unchanged, so callers
     * that replace the list set this too.
     */
    @SerializedName(FIELD_TOTAL)
    private int mTotal;

    public void setLists(List<RecommendList> lists) {
        mLists = lists;
    }

    public List<RecommendList> getLists() {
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
