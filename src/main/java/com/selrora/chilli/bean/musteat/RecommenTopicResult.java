/*
 * Pairs a status meta block with a paged list of RecommendTopic entries.
 */
package com.selrora.chilli.bean.musteat;

import com.selrora.chilli.bean.recommend.Meta;

public class RecommenTopicResult {
    public Meta meta;
    public RecommendTopicListResponse response;
}
