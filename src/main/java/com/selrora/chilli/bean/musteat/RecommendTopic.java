/*
 * Describes one topic by its id, English and Chinese names, photo address and introduction text,
 * all held as strings.
 */
package com.selrora.chilli.bean.musteat;

import java.io.Serializable;

public class RecommendTopic implements Serializable {
    public String id; //6 ,
    public String name_en; //  必吃火锅榜 ,
    public String name_cn; //  必吃火锅榜 ,  字段可能为空
    public String photo; //  图片地址
    public String introduction;
}
