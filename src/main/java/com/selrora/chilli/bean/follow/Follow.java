/*
 * Holds one restaurant of the follow or waiting-review lists, filled by JSON key name, with no
 * setters. Rating and price stay strings, so callers parse them before any arithmetic, and
 * recommend_menus is a plain list of strings.
 */
package com.selrora.chilli.bean.follow;

import java.io.Serializable;
import java.util.List;

/**
 * A followed restaurant (also a restaurant waiting for my review); same keys as Restaurant.
 */
public class Follow implements Serializable {

    private String id;
    private String name;
    private String photo;
    private List<String> recommend_menus;
    private String rating;
    private String currency;
    private String preson_price;
    private String category;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public List<String> getRecommend_menus() {
        return recommend_menus;
    }

    public String getRating() {
        return rating;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPreson_price() {
        return preson_price;
    }

    public String getCategory() {
        return category;
    }
}
