package com.selrora.chilli.bean.meta;

import com.selrora.chilli.bean.recommend.Meta;

import java.io.Serializable;

/**
 * Envelope of the calls whose answer is read only for its status.
 */
public class MetaRoot implements Serializable {

    /**
     * Only the status block is mapped; the rest of the answer is ignored.
     */
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }
}
