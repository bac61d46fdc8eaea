/*
 * Holds one review in a reviews list: a user object, the post time, rating, price, currency,
 * comment text and photos, read by Gson through private key constants. Its accessors keep the
 * fields' m prefix in their names, and it defines no equals, hashCode or toString, so comparison
 * is by reference and printing shows the default object form.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;
import com.selrora.chilli.bean.review.Photo;

import java.io.Serializable;
import java.util.List;

public class ReviewList implements Serializable {

    private static final String FIELD_POST_TIME = "post_time";
    private static final String FIELD_USER = "user";
    private static final String FIELD_CURRENCY = "currency";
    private static final String FIELD_ID = "id";
    private static final String FIELD_COMMENTS = "comments";
    private static final String FIELD_PHOTOS = "photos";
    private static final String FIELD_PRESON_PRICE = "preson_price";
    private static final String FIELD_RATING = "rating";

    /**
     * Kept as the text sent, with no date parsing.
     */
    @SerializedName(FIELD_POST_TIME)
    private String mPostTime;
    @SerializedName(FIELD_USER)
    private User mUser;
    @SerializedName(FIELD_CURRENCY)
    private String mCurrency;
    @SerializedName(FIELD_ID)
    private long mId;
    /**
     * Read from the plural key comments, yet holds a single string.
     */
    @SerializedName(FIELD_COMMENTS)
    private String mComment;
    /**
     * Photo comes from the review package.
     */
    @SerializedName(FIELD_PHOTOS)
    private List<Photo> mPhotos;
    @SerializedName(FIELD_PRESON_PRICE)
    private int mPresonPrice;
    /**
     * An int here, unlike the double ratings of Restaurant and Response, so a fractional rating
     * such as 4.5 makes Gson's parse fail.
     */
    @SerializedName(FIELD_RATING)
    private int mRating;

    public long getmId() {
        return mId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    public int getmRating() {
        return mRating;
    }

    public void setmRating(int mRating) {
        this.mRating = mRating;
    }

    public int getmPresonPrice() {
        return mPresonPrice;
    }

    public void setmPresonPrice(int mPresonPrice) {
        this.mPresonPrice = mPresonPrice;
    }

    public String getmCurrency() {
        return mCurrency;
    }

    public void setmCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public String getmComment() {
        return mComment;
    }

    public void setmComment(String mComment) {
        this.mComment = mComment;
    }

    public List<Photo> getmPhotos() {
        return mPhotos;
    }

    public void setmPhotos(List<Photo> mPhotos) {
        this.mPhotos = mPhotos;
    }

    public String getmPostTime() {
        return mPostTime;
    }

    public void setmPostTime(String mPostTime) {
        this.mPostTime = mPostTime;
    }

}
