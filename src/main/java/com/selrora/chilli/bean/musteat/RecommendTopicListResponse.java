/*
 * Holds one page of RecommendTopic entries together with the Pager that describes that page.
 */
package com.selrora.chilli.bean.musteat;

import java.io.Serializable;
import java.util.List;

/**
 * 主题推荐 和 直接推荐的Response
 */
public class RecommendTopicListResponse implements Serializable {
    public Pager pager;
    public List<RecommendTopic> list;
}
