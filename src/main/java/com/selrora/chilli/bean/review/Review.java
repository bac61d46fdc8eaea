/*
 * Holds one review with its rating, currency, preson_price, comments, post time and photos, plus
 * the restaurant it is for and its author's profile. There are no setters, and id is held but has
 * no getter.
 */
package com.selrora.chilli.bean.review;

import com.selrora.chilli.bean.restaurant.RestaurantName;
import com.selrora.chilli.bean.user.ProFile;

import java.io.Serializable;
import java.util.List;

/**
 * A review as the review lists send it, with its restaurant and its author.
 */
public class Review implements Serializable {

    private String id;
    private RestaurantName restaurant;
    private String rating;
    private String currency;
    private String preson_price;
    private String comments;
    private String post_time;
    /**
     * Each photo is a review Photo, whose only getter returns the big image.
     */
    private List<Photo> photos;
    private ProFile user;

    public RestaurantName getRestaurant() {
        return restaurant;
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

    public String getComments() {
        return comments;
    }

    public String getPost_time() {
        return post_time;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public ProFile getUser() {
        return user;
    }
}
