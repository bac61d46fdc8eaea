package com.selrora.chilli.bean.history;

import com.selrora.chilli.bean.restaurant.Restaurant;

import java.util.List;

/**
 * The restaurants viewed lately, kept as JSON in the "HistoryRestaurant" preference.
 */
public class HistoryRestaurant {

    /**
     * Serialized under this field name; a rename loses the history already saved.
     */
    private List<Restaurant> list;

    public List<Restaurant> getList() {
        return list;
    }

    public void setList(List<Restaurant> list) {
        this.list = list;
    }
}
