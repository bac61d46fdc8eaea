/*
 * Holds the refund block of one list entry, with every value kept as the text sent; Gson fills it
 * from the four key constants, and toString leaves out status.
 */
package com.selrora.chilli.bean.restaurant;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * "refund": {
 * "currency_code": "USD",
 * "money": "2",
 * "currency": "$",
 * "level": "1"
 * }
 */
public class Refund implements Serializable {

    public static final String FIELD_CURRENCY_CODE = "currency_code";
    public static final String FIELD_MONEY = "money";
    public static final String FIELD_CURRENCY = "currency";
    public static final String FIELD_LEVEL = "level";

    @SerializedName(FIELD_CURRENCY_CODE)
    private String mCurrencyCode;
    /**
     * Kept as a String, so the sample's "2" stays text and callers parse it themselves; the detail
     * package's Refund reads the same key into an int.
     */
    @SerializedName(FIELD_MONEY)
    private String mMoney;
    @SerializedName(FIELD_CURRENCY)
    private String mCurrency;
    @SerializedName(FIELD_LEVEL)
    private String mLevel;

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setMoney(String money) {
        mMoney = money;
    }

    public String getMoney() {
        return mMoney;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public String getLevel() {
        return mLevel;
    }

    public String status;

    @Override
    public String toString() {
        return "currencyCode = " + mCurrencyCode + ", money = " + mMoney + ", currency = " + mCurrency + ", level = "
                + mLevel;
    }
}
