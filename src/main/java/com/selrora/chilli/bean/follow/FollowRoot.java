/*
 * Wraps a follow or waiting-review answer: meta carries the status, and response holds a pager
 * with page, total and limit as strings, plus one page of Follow entries.
 */
package com.selrora.chilli.bean.follow;

import com.selrora.chilli.bean.recommend.Meta;
import com.selrora.chilli.bean.recommend.Pager;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of the follow and waiting-review lists: meta plus one page of restaurants.
 */
public class FollowRoot implements Serializable {

    private Meta meta;
    private FollowResponse response;

    public Meta getMeta() {
        return meta;
    }

    public FollowResponse getResponse() {
        return response;
    }

    /**
     * It is static nested, so no FollowRoot instance is needed to build it.
     */
    public static class FollowResponse implements Serializable {
        private Pager pager;
        private List<Follow> list;

        public Pager getPager() {
            return pager;
        }

        public List<Follow> getList() {
            return list;
        }
    }
}
