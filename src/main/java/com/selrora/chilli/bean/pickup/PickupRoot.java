package com.selrora.chilli.bean.pickup;

import com.selrora.chilli.bean.fiance.My;
import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;

/**
 * Envelope of the balance call: meta plus the balance.
 */
public class PickupRoot implements Serializable {

    private Meta meta;
    /**
     * "response" is the balance object itself, not a wrapper.
     */
    private My response;

    public Meta getMeta() {
        return meta;
    }

    public My getResponse() {
        return response;
    }
}
