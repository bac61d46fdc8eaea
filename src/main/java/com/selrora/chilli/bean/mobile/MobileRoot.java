/*
 * Holds the mobile login reply as a status meta block and a Mobile payload. The fields are public,
 * so the getters and setters are only one of two ways to reach them.
 */
package com.selrora.chilli.bean.mobile;

import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;

/**
 * 手机登陆返回数据
 */
public class MobileRoot implements Serializable{

    public Meta meta;

    public Mobile response;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public Mobile getResponse() {
        return response;
    }

    public void setResponse(Mobile response) {
        this.response = response;
    }
}
