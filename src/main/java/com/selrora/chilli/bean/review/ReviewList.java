/*
 * Wraps one list of Review entries; getReviews and setReviews read and write the field named list.
 */
package com.selrora.chilli.bean.review;

import java.io.Serializable;
import java.util.List;

public class ReviewList implements Serializable{

	
	private List<Review> list;

	public List<Review> getReviews() {
		return list;
	}

	public void setReviews(List<Review> reviews) {
		this.list = reviews;
	}
	
	
	
}
