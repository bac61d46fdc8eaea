package com.selrora.chilli.bean.restaurant;

import java.io.Serializable;

/**
 * The restaurant a review or a transaction belongs to: "restaurant" : { "id", "name" }.
 */
public class RestaurantName implements Serializable {

    /**
     * Only id and name; the full restaurant comes from other calls.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
