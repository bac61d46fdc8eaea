/*
 * Holds two strings from a response; both start empty rather than null.
 */
package com.selrora.chilli.bean.review;

import java.io.Serializable;

public class AddReview  implements Serializable {
	public String review_id = "";
	public String share_url = "";
}
