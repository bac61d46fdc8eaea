/*
 * Holds one wait_review value as a string, with accessors named after the field.
 */
package com.selrora.chilli.bean.user;

import java.io.Serializable;

public class WaitNum  implements Serializable{

	private String wait_review;

	public String getWait_review() {
		return wait_review;
	}

	public void setWait_review(String wait_review) {
		this.wait_review = wait_review;
	}
	
}
