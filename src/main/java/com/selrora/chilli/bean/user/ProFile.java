package com.selrora.chilli.bean.user;

import java.io.Serializable;

/**
 * A user's profile; kept in the "WXResponse" preference as JSON, so the field names are the JSON
 * names.
 */
public class ProFile implements Serializable {

    /**
     * Saved as JSON under these names; renaming a field loses it from profiles already stored.
     */
    private String uid;
    private String mobile;
    private String nickname;
    private String profile_ico;
    private String profile_pic;
    /**
     * Balance as a string, like My.money.
     */
    private String money;

    public String getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * mobile is the only field with a setter.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile_ico() {
        return profile_ico;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getMoney() {
        return money;
    }
}
