/*
 * Holds a restaurant's telephone as two strings, number and format, stored as sent; Gson fills
 * both from private key constants, and a missing key leaves null.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Telephone implements Serializable {

    private static final String FIELD_FORMAT = "format";
    private static final String FIELD_NUMBER = "number";

    @SerializedName(FIELD_FORMAT)
    private String mFormat;
    @SerializedName(FIELD_NUMBER)
    private String mNumber;

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public String getFormat() {
        return mFormat;
    }

    @Override
    public String toString() {
        // Prints number before format, the reverse of the field order.
        return "number = " + mNumber + ", format = " + mFormat;
    }
}
