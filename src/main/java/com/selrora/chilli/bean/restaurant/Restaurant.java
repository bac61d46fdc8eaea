/*
 * Holds one restaurant entry of a list reply as Gson reads it, nesting the refund block and the
 * detail package's Review. Identity rests on id alone: equals and hashCode both use it, so entries
 * from different pages or replies with the same id count as one in sets and maps. Rating is boxed
 * so that a missing value can be told apart from zero internally, while getRating still returns a
 * primitive.
 */
package com.selrora.chilli.bean.restaurant;

import com.google.gson.annotations.SerializedName;
import com.selrora.chilli.bean.restaurantdetail.Review;

import java.io.Serializable;
import java.util.List;

/**
 * {
 * "id": "206270",
 * "recommend_menus": [
 * "原味鸡翅",
 * "西湖醉美鸡/Beggar's Chicken/Dongpo Pork/Yangzhou Fried Rice",
 * "杭帮三宝",
 * "重庆辣子鸡",
 * "钟水饺/叫花鸡（每只$30)",
 * "肉末粉丝豆腐煲"
 * ],
 * "refund": {},
 * "distance": "0.99",
 * "rating": "4",
 * "category": "Chinese",
 * "preson_price": "23"
 * }
 */
public class Restaurant implements Serializable {

    public static final String FIELD_ID = "id";
    public static final String FIELD_RECOMMEND_MENUS = "recommend_menus";
    public static final String FIELD_REFUND = "refund";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PHOTO = "photo";
    public static final String FIELD_DISTANCE = "distance";
    public static final String FIELD_RATING = "rating";
    public static final String FIELD_PRESON_PRICE = "preson_price";
    public static final String FIELD_CATEGORY = "category";
    public static final String FIELD_FOLLOW_TIME = "follow_time";
    public static final String FIELD_REVIEWS = "reviews";

    /**
     * The sample sends id as the quoted string "206270", which Gson reads into this long.
     */
    @SerializedName(FIELD_ID)
    private long mId;
    @SerializedName(FIELD_CATEGORY)
    private String mCategory;
    @SerializedName(FIELD_REFUND)
    private Refund mRefund;
    @SerializedName(FIELD_DISTANCE)
    private String mDistance;
    @SerializedName(FIELD_PHOTO)
    private String mPhoto;
    @SerializedName(FIELD_NAME)
    private String mName;
    @SerializedName(FIELD_RECOMMEND_MENUS)
    private List<String> mRecommendMenus;
    /**
     * Boxed, so it stays null when the key is absent rather than taking a default of 0.0.
     */
    @SerializedName(FIELD_RATING)
    private Double mRating;
    @SerializedName(FIELD_PRESON_PRICE)
    private String mPresonPrice;
    /**
     * Holds the detail package's Review, read from the reviews key; it is public, has no accessors
     * and is not part of toString.
     */
    @SerializedName("reviews")
    public Review mReview;
    /**
     * Not annotated, so under Gson's default naming it is filled from a key named currency; the
     * same holds for money, neighborhood and must_content below.
     */
    private String currency;

    public void setId(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setRefund(Refund refund) {
        mRefund = refund;
    }

    public Refund getRefund() {
        return mRefund;
    }

    public void setDistance(String distance) {
        mDistance = distance;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setRecommendMenus(List<String> recommendMenus) {
        mRecommendMenus = recommendMenus;
    }

    public List<String> getRecommendMenus() {
        return mRecommendMenus;
    }

    public void setRating(double rating) {
        mRating = rating;
    }

    /**
     * 0 when no rating was parsed or set.
     */
    public double getRating() {
        return mRating == null ? 0 : mRating;
    }

    public void setPresonPrice(String presonPrice) {
        mPresonPrice = presonPrice;
    }

    public String getPresonPrice() {
        return mPresonPrice;
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a Restaurant, null included, is unequal; a detail-package
        // Response with the same id is unequal too.
        if (obj instanceof Restaurant) {
            Restaurant restaurant = (Restaurant) obj;
            // Only ids are compared: two entries with id 206270 but different names or ratings are
            // equal.
            return restaurant.getId() == this.mId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal entries land in the same hash bucket.
        return Long.valueOf(this.mId).hashCode();
    }

    @Override
    public String toString() {
        // Leaves out review, currency, money, neighborhood, must_content and follow time.
        return "id = " + mId + ", category = " + mCategory + ", refund = " + mRefund + ", distance = " + mDistance
                + ", photo = " + mPhoto + ", name = " + mName + ", recommendMenus = " + mRecommendMenus + ", rating = "
                + mRating + ", presonPrice = " + mPresonPrice;
    }

    private String money;
    public String neighborhood;
    public String must_content;
    @SerializedName("follow_time")
    private String mFollowTime;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getmFollowTime() {
        return mFollowTime;
    }

    public void setmFollowTime(String mFollowTime) {
        this.mFollowTime = mFollowTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
