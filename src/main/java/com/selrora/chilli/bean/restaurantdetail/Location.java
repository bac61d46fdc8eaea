/*
 * Holds the location block of a detail reply, with address parts, a zipcode, coordinates and a
 * neighborhood read by Gson through private key constants. Values are stored as parsed with no
 * checks, and toString lists all seven fields.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable {

    private static final String FIELD_CITY = "city";
    private static final String FIELD_COUNTRY = "country";
    private static final String FIELD_ZIPCODE = "zipcode";
    private static final String FIELD_LAT = "lat";
    private static final String FIELD_ADDRESS = "address";
    private static final String FIELD_LNG = "lng";
    private static final String FIELD_NEIGHBORHOOD = "neighborhood";


    @SerializedName(FIELD_CITY)
    private String mCity;
    @SerializedName(FIELD_COUNTRY)
    private String mCountry;
    /**
     * Read as an int, so a zipcode sent as "02134" comes back as 2134, and one with letters or a
     * dash makes Gson's parse fail.
     */
    @SerializedName(FIELD_ZIPCODE)
    private int mZipcode;
    /**
     * Latitude is parsed to a double while lng below stays a String, so code that uses both
     * coordinates converts lng itself.
     */
    @SerializedName(FIELD_LAT)
    private double mLat;
    @SerializedName(FIELD_ADDRESS)
    private String mAddress;
    /**
     * Kept as the raw text sent; a missing key leaves null, whereas a missing lat leaves 0.0.
     */
    @SerializedName(FIELD_LNG)
    private String mLng;
    @SerializedName(FIELD_NEIGHBORHOOD)
    private String mNeighborhood;


    public void setCity(String city) {
        mCity = city;
    }

    public String getCity() {
        return mCity;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setZipcode(int zipcode) {
        mZipcode = zipcode;
    }

    public int getZipcode() {
        return mZipcode;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public double getLat() {
        return mLat;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setLng(String lng) {
        mLng = lng;
    }

    public String getLng() {
        return mLng;
    }

    public void setNeighborhood(String neighborhood) {
        mNeighborhood = neighborhood;
    }

    public String getNeighborhood() {
        return mNeighborhood;
    }

    @Override
    public String toString() {
        return "city = " + mCity + ", country = " + mCountry + ", zipcode = " + mZipcode + ", lat = " + mLat
                + ", address = " + mAddress + ", lng = " + mLng + ", neighborhood = " + mNeighborhood;
    }
}
