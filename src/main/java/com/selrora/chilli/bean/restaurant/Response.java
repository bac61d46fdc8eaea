/*
 * Holds the paged body of a list reply: a Pager and the Restaurant entries of one page. Neither
 * field is annotated, so Gson matches the keys pager and list by field name.
 */
package com.selrora.chilli.bean.restaurant;

import java.io.Serializable;
import java.util.List;

/**
 * "response" : {
      "pager" : {
        "offset" : "0",
        "total" : "2"
      },
      "list" : [
        {},
        {}
      ]
    }
 */
public class Response implements Serializable {

    private Pager pager;
    private List<Restaurant> list;

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public Pager getPager() {
        return pager;
    }

    public void setList(List<Restaurant> list) {
        this.list = list;
    }

    public List<Restaurant> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "pager = " + pager + ", list = " + list;
    }
}
