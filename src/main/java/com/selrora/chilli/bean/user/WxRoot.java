/*
 * Top of the sign-in response tree: a Meta block beside a WxSignin, whose auth code, profile and
 * WaitNum are read through getResponse().
 */
package com.selrora.chilli.bean.user;

import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;

public class WxRoot  implements Serializable{
	
	private Meta meta;
	private WxSignin response;
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
	public WxSignin getResponse() {
		return response;
	}
	public void setResponse(WxSignin response) {
		this.response = response;
	}

}
