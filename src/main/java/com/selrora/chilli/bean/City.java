package com.selrora.chilli.bean;

import java.io.Serializable;

/**
 * Serializable bean; the fields start as empty strings rather than null.
 */
public class City implements Serializable {

    public String country = "";// 国家 中文
    public String city = "";// 城市 英文
    public String city_cn="";// 城市 中文
    public String image_url="";
}
