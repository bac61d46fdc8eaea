/*
 * Pairs a total count with a public list of Review entries.
 */
package com.selrora.chilli.bean.review;

import java.io.Serializable;
import java.util.List;

public class RestaurantInnerReviewResponse  implements Serializable {
	public int total;
	public List<Review> list;
}
