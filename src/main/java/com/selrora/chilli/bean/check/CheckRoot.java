/*
 * Holds a check result as a status meta block and one Check payload. Both fields are private and
 * are reached only through the plain getters and setters below.
 */
package com.selrora.chilli.bean.check;

import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;

/**
 * 验证响应结果实体
 */
public class CheckRoot implements Serializable {

    private Meta meta;
    private Check response;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public Check getResponse() {
        return response;
    }

    public void setResponse(Check response) {
        this.response = response;
    }
}
