/*
 * Top of the upload response tree, pairing a Meta block with an UpLoadResponse whose getUpLoaded()
 * yields the UpLoad.
 */
package com.selrora.chilli.bean.upload;

import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;

public class UpLoadRoot  implements Serializable{

	private Meta meta;

	private UpLoadResponse response;
	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public UpLoadResponse getResponse() {
		return response;
	}

	public void setResponse(UpLoadResponse response) {
		this.response = response;
	}
	
}
