/*
 * Wraps a whole detail reply: Gson fills the meta status block and the response body from the keys
 * meta and response, and either stays null when its key is absent. Both types come from this
 * package, not from the list package.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RestaurantDetail implements Serializable {

    private static final String FIELD_META = "meta";
    private static final String FIELD_RESPONSE = "response";

    @SerializedName(FIELD_META)
    private Metum mMetum;
    @SerializedName(FIELD_RESPONSE)
    private Response mResponse;

    public void setMetum(Metum metum) {
        mMetum = metum;
    }

    public Metum getMetum() {
        return mMetum;
    }

    public void setResponse(Response response) {
        mResponse = response;
    }

    public Response getResponse() {
        return mResponse;
    }

    @Override
    public String toString() {
        return "metum = " + mMetum + ", response = " + mResponse;
    }
}
