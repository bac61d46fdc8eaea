/*
 * Holds one dish's photo and name. The SerializedName keys map the JSON "photo" and "name" onto
 * the m-prefixed fields, which getmPhoto and getmName return.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One recommended dish shown on the detail page.
 */
public class RecommendList implements Serializable {

    private static final String FIELD_PHOTO = "photo";
    private static final String FIELD_NAME = "name";

    @SerializedName(FIELD_PHOTO)
    private String mPhoto;
    @SerializedName(FIELD_NAME)
    private String mName;

    public String getmPhoto() {
        return mPhoto;
    }

    public String getmName() {
        return mName;
    }
}
