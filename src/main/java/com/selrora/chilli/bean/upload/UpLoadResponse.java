/*
 * Wraps a single UpLoad result; the field is named uploaded while the accessors spell it UpLoaded.
 */
package com.selrora.chilli.bean.upload;

import java.io.Serializable;

public class UpLoadResponse implements Serializable{

	private UpLoad uploaded;

	public void setUpLoaded(UpLoad upLoaded) {
		this.uploaded = upLoaded;
	}
	public UpLoad getUpLoaded() {
		return uploaded;
	}
	
}
