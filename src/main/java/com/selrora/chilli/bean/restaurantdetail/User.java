/*
 * Holds a numeric id, a nickname and a picture reference parsed by Gson through @SerializedName
 * keys, with accessors and a debug toString. An absent uid key leaves the int at 0, while absent
 * strings stay null.
 */
package com.selrora.chilli.bean.restaurantdetail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
	
	private static final String FIELD_UID = "uid";
	private static final String FIELD_NICKNAME = "nickname";
	private static final String FIELD_PROFILE_PIC = "profile_pic";
	
	@SerializedName(FIELD_UID)
	private int mUid;
	
	@SerializedName(FIELD_NICKNAME)
	private String mNickname;
	
	@SerializedName(FIELD_PROFILE_PIC)
	private String mProfilePic;
	
	public void setUid(int uid) {
		this.mUid = uid;
	}
	
	public int getUid() {
		return this.mUid;
	}
	
	public void setNickname(String nickname) {
		this.mNickname = nickname;
	}
	
	public String getNickname() {
		return this.mNickname;
	}
	
	public void setProfilePic(String profile) {
		this.mProfilePic = profile;
	}
	
	public String getProfilePic() {
		return this.mProfilePic;
	}
	
	@Override
	public String toString() {
		// The picture is labeled profilePic here rather than by its profile_pic JSON key.
		return FIELD_UID + " = " + this.mUid + ", "
			+ FIELD_NICKNAME + " = " + this.mNickname + ", "
			+ "profilePic = " + this.mProfilePic;
	}
}
