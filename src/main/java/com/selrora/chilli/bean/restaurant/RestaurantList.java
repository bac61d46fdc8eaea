package com.selrora.chilli.bean.restaurant;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Top-level envelope of the restaurant list and search calls: "meta" status plus "response" page.
 */
public class RestaurantList implements Serializable {

    private static final String FIELD_META = "meta";
    private static final String FIELD_RESPONSE = "response";

    /**
     * "meta" and "response" are mapped by annotation, independent of the field names.
     */
    @SerializedName(FIELD_META)
    private Metum mMeta;
    @SerializedName(FIELD_RESPONSE)
    private Response mResponse;

    public Metum getMeta() {
        return mMeta;
    }

    public Response getResponse() {
        return mResponse;
    }
}
