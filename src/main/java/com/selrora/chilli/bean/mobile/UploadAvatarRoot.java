/*
 * Pairs a status meta block with a ProFile payload. Unlike RegisterRoot, it does not implement
 * Serializable.
 */
package com.selrora.chilli.bean.mobile;

import com.selrora.chilli.bean.recommend.Meta;
import com.selrora.chilli.bean.user.ProFile;

/**
 * 上传头像返回结果
 *
 */
public class UploadAvatarRoot {
	
	public Meta meta;
	//这里响应结果只有用户头像地址
	public ProFile response;
}
