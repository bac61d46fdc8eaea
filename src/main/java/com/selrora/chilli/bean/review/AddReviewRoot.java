/*
 * Pairs a Meta status block with an AddReview payload in public fields.
 */
package com.selrora.chilli.bean.review;

import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;

public class AddReviewRoot  implements Serializable{
	public Meta meta;
	public AddReview response;
}
