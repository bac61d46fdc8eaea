/*
 * Pairs a status meta block with a Register payload that holds the auth code and the profile.
 */
package com.selrora.chilli.bean.mobile;

import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;

/**
 * 验证码
 */
public class RegisterRoot implements Serializable {
    public Meta meta;
    public Register response;
}
