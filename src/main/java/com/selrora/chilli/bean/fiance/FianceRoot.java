/*
 * Wraps the balance detail answer: meta carries the status, and response holds the pager, the
 * current balance and this page's transactions.
 */
package com.selrora.chilli.bean.fiance;

import com.selrora.chilli.bean.recommend.Meta;
import com.selrora.chilli.bean.recommend.Pager;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of the balance detail call: meta, the balance, and one page of transactions.
 */
public class FianceRoot implements Serializable {

    private Meta meta;
    private FianceResponse response;

    public Meta getMeta() {
        return meta;
    }

    public FianceResponse getResponse() {
        return response;
    }

    /**
     * It is static nested, so it can be built and serialized without a FianceRoot instance.
     */
    public static class FianceResponse implements Serializable {
        private Pager pager;
        private My my;
        private List<Fiance> list;

        public Pager getPager() {
            return pager;
        }

        public My getMy() {
            return my;
        }

        public List<Fiance> getList() {
            return list;
        }
    }
}
