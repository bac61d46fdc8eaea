/*
 * Carries the meta status block of a list reply, which Gson fills from code, method and stat; the
 * public key constants let other code name those keys.
 */
package com.selrora.chilli.bean.restaurant;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {
 * "meta": {
 * "code": "0",
 * "method": "nearby",
 * "stat": "normal"
 * }
 * "response":{}
 * }
 */
public class Metum implements Serializable {

    public static final String FIELD_CODE = "code";
    public static final String FIELD_METHOD = "method";
    public static final String FIELD_STAT = "stat";

    /**
     * The sample sends code as the quoted string "0", which Gson reads into this int; a reply
     * without code also leaves 0, so the two cases look the same.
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
