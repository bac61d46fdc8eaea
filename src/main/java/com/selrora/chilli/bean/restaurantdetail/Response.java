/*
 * Holds the body of a restaurant detail reply, read by Gson through the private key constants and
 * nesting the refund, recommends, reviews, location, business, toggle and telephone blocks.
 * Identity rests on id alone, as in the list package's Restaurant: equals and hashCode both use
 * it, so two replies for the same restaurant fetched at different times compare equal even when
 * their contents differ. Numeric values are primitives here, so a missing rating, price or review
 * count reads as 0 rather than null.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Detail payload of one restaurant. Serializable, with every nested type.
 */
public class Response implements Serializable {

    private static final String FIELD_REFUND = "refund";
    private static final String FIELD_CATEGORY = "category";
    private static final String FIELD_NAME_CN = "name_cn";
    private static final String FIELD_RECOMMENDS = "recommends";
    private static final String FIELD_STATUS = "status";
    private static final String FIELD_REVIEWS_TOTAL = "reviews_total";
    private static final String FIELD_REVIEWS = "reviews";
    private static final String FIELD_LOCATION = "location";
    private static final String FIELD_PHOTO = "photo";
    private static final String FIELD_CURRENCY = "currency";
    private static final String FIELD_PRESON_PRICE = "preson_price";
    private static final String FIELD_BUSINESS = "business";
    private static final String FIELD_ID = "id";
    private static final String FIELD_TOGGLE = "toggle";
    private static final String FIELD_TELEPHONE = "telephone";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_RATING = "rating";
    private static final String FIELD_SHARE_ICON = "share_icon";
    private static final String FIELD_SHARE_URL = "share_url";

    /**
     * Refund from this package, not the list package's Refund of the same name; the two differ in
     * field types and fields.
     */
    @SerializedName(FIELD_REFUND)
    private Refund mRefund;
    @SerializedName(FIELD_CATEGORY)
    private String mCategory;
    @SerializedName(FIELD_NAME_CN)
    private String mNameCn;
    @SerializedName(FIELD_RECOMMENDS)
    private Recommend mRecommend;
    @SerializedName(FIELD_STATUS)
    private String mStatus;
    /**
     * Read as sent and kept apart from the total inside the reviews block; nothing here keeps the
     * two in step.
     */
    @SerializedName(FIELD_REVIEWS_TOTAL)
    private int mReviewsTotal;
    /**
     * The same Review type that the list package's Restaurant holds under the same key.
     */
    @SerializedName(FIELD_REVIEWS)
    private Review mReview;
    @SerializedName(FIELD_LOCATION)
    private Location mLocation;
    @SerializedName(FIELD_PHOTO)
    private String mPhoto;
    @SerializedName(FIELD_CURRENCY)
    private String mCurrency;
    /**
     * An int here but a String on the list package's Restaurant, so a quoted whole number like
     * "23" parses to 23 while a fractional price makes Gson's parse fail.
     */
    @SerializedName(FIELD_PRESON_PRICE)
    private int mPresonPrice;
    @SerializedName(FIELD_BUSINESS)
    private Business mBusiness;
    /**
     * The sole field that equals and hashCode read.
     */
    @SerializedName(FIELD_ID)
    private long mId;
    @SerializedName(FIELD_TOGGLE)
    private Toggle mToggle;
    @SerializedName(FIELD_TELEPHONE)
    private Telephone mTelephone;
    @SerializedName(FIELD_NAME)
    private String mName;
    /**
     * A primitive, so a reply with no rating leaves 0.0, matching what the list Restaurant's
     * getRating returns for a null rating.
     */
    @SerializedName(FIELD_RATING)
    private double mRating;

    public void setRefund(Refund refund) {
        mRefund = refund;
    }

    public Refund getRefund() {
        return mRefund;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setNameCn(String nameCn) {
        mNameCn = nameCn;
    }

    public String getNameCn() {
        return mNameCn;
    }

    public void setRecommend(Recommend recommend) {
        mRecommend = recommend;
    }

    public Recommend getRecommend() {
        return mRecommend;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setReviewsTotal(int reviewsTotal) {
        mReviewsTotal = reviewsTotal;
    }

    public int getReviewsTotal() {
        return mReviewsTotal;
    }

    public void setReview(Review review) {
        mReview = review;
    }

    public Review getReview() {
        return mReview;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setPresonPrice(int presonPrice) {
        mPresonPrice = presonPrice;
    }

    public int getPresonPrice() {
        return mPresonPrice;
    }

    public void setBusiness(Business business) {
        mBusiness = business;
    }

    public Business getBusiness() {
        return mBusiness;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public void setToggle(Toggle toggle) {
        mToggle = toggle;
    }

    public Toggle getToggle() {
        return mToggle;
    }

    public void setTelephone(Telephone telephone) {
        mTelephone = telephone;
    }

    public Telephone getTelephone() {
        return mTelephone;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setRating(double rating) {
        mRating = rating;
    }

    public double getRating() {
        return mRating;
    }

    @Override
    public boolean equals(Object obj) {
        // null and any object of another type are unequal; the list package's Restaurant with the
        // same id is also unequal.
        if (obj instanceof Response) {
            Response response = (Response) obj;
            // Compares only ids: detail replies with id 206270 but different names or ratings are
            // equal.
            return response.getId() == mId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id that equals compares, keeping equal objects in the same bucket of a
        // HashSet or HashMap.
        return Long.valueOf(mId).hashCode();
    }

    @Override
    public String toString() {
        // Lists every annotated field but not share_url or share_icon.
        return "refund = " + mRefund + ", category = " + mCategory + ", nameCn = " + mNameCn + ", recommend = "
                + mRecommend + ", status = " + mStatus + ", reviewsTotal = " + mReviewsTotal + ", review = " + mReview
                + ", location = " + mLocation + ", photo = " + mPhoto + ", currency = " + mCurrency + ", presonPrice = "
                + mPresonPrice + ", business = " + mBusiness + ", id = " + mId + ", toggle = " + mToggle
                + ", telephone = " + mTelephone + ", name = " + mName + ", rating = " + mRating;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getPhoto() {
        return mPhoto;
    }

    /**
     * Neither share field is annotated, so Gson fills them from keys named share_url and
     * share_icon, the same strings as FIELD_SHARE_URL and FIELD_SHARE_ICON.
     */
    private String share_url;
    private String share_icon;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }
}
