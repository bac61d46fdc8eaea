/*
 * Groups one page of results: the pager details, a single RecommendTopic and the Restaurant list
 * for that page.
 */
package com.selrora.chilli.bean.localphoto;

import com.selrora.chilli.bean.musteat.Pager;
import com.selrora.chilli.bean.musteat.RecommendTopic;
import com.selrora.chilli.bean.restaurant.Restaurant;

import java.io.Serializable;
import java.util.List;

public class LocalResponse implements Serializable {

    public Pager pager;
    public RecommendTopic topic;
    public List<Restaurant> list;
}
