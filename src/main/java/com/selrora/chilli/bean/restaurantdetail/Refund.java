/*
 * Holds the refund block of a detail reply; unlike the list package's Refund it reads money as an
 * int, has no currency_code, and adds status and label_text.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Refund implements Serializable {

    private static final String FIELD_MONEY = "money";
    private static final String FIELD_CURRENCY = "currency";
    private static final String FIELD_LEVEL = "level";

    /**
     * A fractional amount such as 2.5 makes Gson's int parse fail; a quoted whole number such as
     * "2" parses to 2.
     */
    @SerializedName(FIELD_MONEY)
    private int mMoney;
    @SerializedName(FIELD_CURRENCY)
    private String mCurrency;
    @SerializedName(FIELD_LEVEL)
    private String mLevel;

    public void setMoney(int money) {
        mMoney = money;
    }

    public int getMoney() {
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

    @Override
    public String toString() {
        return "money = " + mMoney + ", currency = " + mCurrency + ", level = " + mLevel;
    }

    /**
     * Neither this nor label_text is annotated, so Gson fills them from keys of the same names;
     * toString omits both.
     */
    private String status;
    public String label_text;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
