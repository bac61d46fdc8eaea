/*
 * Holds a page of reviews in two independent forms, a nested ReviewList and a direct list, plus a
 * Pager whose total and limit Constants.getLastPage turns into a page count. Setting one list
 * never fills the other.
 */
package com.selrora.chilli.bean.review;

import com.selrora.chilli.bean.recommend.Pager;

import java.io.Serializable;
import java.util.List;

public class ReviewResponse implements Serializable{

	private ReviewList reviews;
	private Pager pager;
	private List<Review> list;
	public void setReviews(ReviewList reviews) {
		this.reviews = reviews;
	}
	public ReviewList getReviews() {
		return reviews;
	}
	public void setPager(Pager pager) {
		this.pager = pager;
	}
	public Pager getPager() {
		return pager;
	}
	public List<Review> getList() {
		return list;
	}
	public void setList(List<Review> list) {
		this.list = list;
	}
	
	
}
