/*
 * Holds the meta status block of a detail reply with code, method and stat read through private
 * key constants, so unlike the list package's version its keys cannot be referenced from outside.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status block of a detail response; a separate type from the list package's Metum.
 */
public class Metum implements Serializable {

    private static final String FIELD_CODE = "code";
    private static final String FIELD_METHOD = "method";
    private static final String FIELD_STAT = "stat";

    /**
     * A reply without code leaves this at 0, the same value a reply that sends code 0 produces.
     */
    @SerializedName(FIELD_CODE)
    private int mCode;
    @SerializedName(FIELD_METHOD)
    private String mMethod;
    @SerializedName(FIELD_STAT)
    private String mStat;

    public void setCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setStat(String stat) {
        mStat = stat;
    }

    public String getStat() {
        return mStat;
    }

    @Override
    public String toString() {
        return "code = " + mCode + ", method = " + mMethod + ", stat = " + mStat;
    }
}
