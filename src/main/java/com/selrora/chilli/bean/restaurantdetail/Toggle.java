/*
 * Carries five string-valued settings read from JSON by Gson, each key bound to its m-prefixed
 * private field through @SerializedName. The same key constants feed toString, so the debug text
 * names each value by its JSON key. Plain setters and getters give the only access, and nothing
 * checks or converts the values, so a missing key leaves its field null.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Toggle implements Serializable {

	/**
	 * These key constants are shared by the annotations and toString, so renaming one changes both
	 * the parsed key and the printed label.
	 */
	private static final String FIELD_PHONE = "phone";
	private static final String FIELD_RECOMMEND = "recommend";
	private static final String FIELD_FAVORITE = "favorite";
	private static final String FIELD_REVIEW = "review";
	private static final String FIELD_SIGNIN = "signin";
	
	@SerializedName(FIELD_PHONE)
	private String mPhone;
	
	@SerializedName(FIELD_RECOMMEND)
	private String mRecommend;
	
	@SerializedName(FIELD_FAVORITE)
	private String mFavorite;
	
	@SerializedName(FIELD_REVIEW)
	private String mReview;
	
	@SerializedName(FIELD_SIGNIN)
	private String mSignin;
	
	public void setPhone(String phone) {
		this.mPhone = phone;
	}
	
	public String getPhone() {
		return this.mPhone;
	}
	
	public void setRecommend(String recommend) {
		this.mRecommend = recommend;
	}
	
	public String getRecommend() {
		return this.mRecommend;
	}
	
	public void setFavorite(String favorite) {
		this.mFavorite = favorite;
	}
	
	public String getFavorite() {
		return this.mFavorite;
	}
	
	public void setReview(String review) {
		this.mReview = review;
	}
	
	public String getReview() {
		return this.mReview;
	}
	
	public void setSignin(String signin) {
		this.mSignin = signin;
	}
	
	public String getSignin() {
		return this.mSignin;
	}
	
	@Override
	public String toString() {
		// A null field prints as the text null, for example phone = null.
		return FIELD_PHONE + " = " + this.mPhone + ", "
			+ FIELD_RECOMMEND + " = " + this.mRecommend + ", "
			+ FIELD_FAVORITE + " = " + this.mFavorite + ", "
			+ FIELD_REVIEW + " = " + this.mReview + ", "
			+ FIELD_SIGNIN + " = " + this.mSignin;
	}
}
