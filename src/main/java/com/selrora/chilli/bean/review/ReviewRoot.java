/*
 * Top of the review response tree: a Meta block beside a ReviewResponse, reached through
 * getResponse() and then getPager(), getList() or getReviews().
 */
package com.selrora.chilli.bean.review;

import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;

public class ReviewRoot implements Serializable{

	private Meta meta;
	private ReviewResponse response;
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
	public ReviewResponse getResponse() {
		return response;
	}
	public void setResponse(ReviewResponse response) {
		this.response = response;
	}
	
}
