/*
 * Status block with a numeric code, a method name and a stat string. It is filled from the JSON
 * keys in the FIELD_ constants and can be flattened to a Parcel in a fixed order.
 */
package com.selrora.chilli.bean.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Metum implements Parcelable {

    private static final String FIELD_CODE = "code";
    private static final String FIELD_METHOD = "method";
    private static final String FIELD_STAT = "stat";

    /**
     * mCode stays 0 until Gson or setCode supplies a value.
     */
    @SerializedName(FIELD_CODE)
    private int mCode;
    @SerializedName(FIELD_METHOD)
    private String mMethod;
    @SerializedName(FIELD_STAT)
    private String mStat;

    public Metum() {
    }

    /**
     * Reads code first, then method, then stat, to match writeToParcel. Changing one side alone
     * would put values into the wrong fields.
     */
    public Metum(Parcel in) {
        mCode = in.readInt();
        mMethod = in.readString();
        mStat = in.readString();
    }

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

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCode);
        dest.writeString(mMethod);
        dest.writeString(mStat);
    }

    @Override
    public String toString() {
        return "code = " + mCode + ", method = " + mMethod
                + ", stat = " + mStat;
    }


    /**
     * The Parcel machinery uses this static CREATOR to rebuild Metum objects and arrays of them.
     */
    public static final Parcelable.Creator<Metum> CREATOR = new Parcelable.Creator<Metum>() {

        @Override
        public Metum createFromParcel(Parcel source) {
            return new Metum(source);
        }

        @Override
        public Metum[] newArray(int size) {
            return new Metum[size];
        }

    };
}
