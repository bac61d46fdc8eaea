/*
 * Holds offset, total and limit as ints, unlike the recommend Pager's strings. offset can be set
 * but not read back, while total and limit can be both set and read.
 */
package com.selrora.chilli.bean.restaurant;

import java.io.Serializable;

/**
 * "pager" : { "offset" : "0", "total" : "2", "limit" : "10" }
 */
public class Pager implements Serializable {

    private int offset;
    private int total;
    private int limit;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
