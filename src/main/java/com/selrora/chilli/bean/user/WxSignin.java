/*
 * Groups an auth code string, a ProFile and a WaitNum from one response; each is stored and
 * returned as given with no checks, so an absent part stays null.
 */
package com.selrora.chilli.bean.user;

import java.io.Serializable;

public class WxSignin implements Serializable {
	private String authCode;
	private ProFile profile;
	private WaitNum data;
	public WaitNum getData() {
		return data;
	}
	public void setData(WaitNum data) {
		this.data = data;
	}
	public String getAuthCode() {
		return authCode;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public ProFile getProfile() {
		return profile;
	}
	public void setProfile(ProFile profile) {
		this.profile = profile;
	}
	
}
