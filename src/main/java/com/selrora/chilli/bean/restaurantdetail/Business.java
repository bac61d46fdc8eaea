/*
 * Holds the business block of a restaurant's detail reply: opening hours as a list of strings and
 * five more values kept as the strings sent. Gson fills each field from the private key constant
 * in its annotation, so code outside this class names the keys by their string values only;
 * toString lists all seven fields.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Business implements Serializable {

    private static final String FIELD_TICKETRESERVATION = "ticketreservation";
    private static final String FIELD_CREDITCARD = "creditcard";
    private static final String FIELD_HOURS = "hours";
    private static final String FIELD_INTRODUCE = "introduce";
    private static final String FIELD_TAKEOUT = "takeout";
    private static final String FIELD_APPOINTMENT = "appointment";
    private static final String FIELD_DELIVERY = "delivery";

    /**
     * This and the other single-value fields are kept as raw strings with no parsing or
     * validation, so any value the reply sends is stored as it is.
     */
    @SerializedName(FIELD_TICKETRESERVATION)
    private String mTicketreservation;
    @SerializedName(FIELD_CREDITCARD)
    private String mCreditcard;
    /**
     * Each entry is one string as sent; the list is null when the key is absent and empty when the
     * reply sends an empty array.
     */
    @SerializedName(FIELD_HOURS)
    private List<String> mHours;
    @SerializedName(FIELD_INTRODUCE)
    private String mIntroduce;
    @SerializedName(FIELD_TAKEOUT)
    private String mTakeout;
    @SerializedName(FIELD_APPOINTMENT)
    private String mAppointment;
    @SerializedName(FIELD_DELIVERY)
    private String mDelivery;

    public void setTicketreservation(String ticketreservation) {
        mTicketreservation = ticketreservation;
    }

    public String getTicketreservation() {
        return mTicketreservation;
    }

    public void setCreditcard(String creditcard) {
        mCreditcard = creditcard;
    }

    public String getCreditcard() {
        return mCreditcard;
    }

    public void setHours(List<String> hours) {
        mHours = hours;
    }

    public List<String> getHours() {
        return mHours;
    }

    public void setIntroduce(String introduce) {
        mIntroduce = introduce;
    }

    public String getIntroduce() {
        return mIntroduce;
    }

    public void setTakeout(String takeout) {
        mTakeout = takeout;
    }

    public String getTakeout() {
        return mTakeout;
    }

    public void setAppointment(String appointment) {
        mAppointment = appointment;
    }

    public String getAppointment() {
        return mAppointment;
    }

    public void setDelivery(String delivery) {
        mDelivery = delivery;
    }

    public String getDelivery() {
        return mDelivery;
    }

    @Override
    public String toString() {
        return "ticketreservation = " + mTicketreservation + ", creditcard = " + mCreditcard + ", hours = " + mHours
                + ", introduce = " + mIntroduce + ", takeout = " + mTakeout + ", appointment = " + mAppointment
                + ", delivery = " + mDelivery;
    }
}
