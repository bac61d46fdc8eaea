package com.selrora.chilli.bean.mobile;

import com.selrora.chilli.bean.user.ProFile;

/**
 * 注册 Profile
 *
 */
public class Register {

    // 验证码
    public String authCode;

    // 用户信息
    public ProFile profile;
}
