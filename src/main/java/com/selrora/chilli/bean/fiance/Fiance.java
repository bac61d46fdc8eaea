/*
 * Holds one entry of the balance detail list as filled from JSON. With no setters or constructor,
 * the fields keep their JSON key names and can only be set by that filling. Money and times stay
 * as the strings sent.
 */
package com.selrora.chilli.bean.fiance;

import com.selrora.chilli.bean.restaurant.RestaurantName;

import java.io.Serializable;

/**
 * A balance transaction: a receipt refund (type "REFUND") or a withdrawal.
 */
public class Fiance implements Serializable {

    private String type;
    private String status_cn;
    private String status_cn1;
    private String status1;
    /**
     * Holds only the restaurant's id and name, the same shape a Review uses.
     */
    private RestaurantName restaurant;
    private String currency;
    private String refund_money;
    private String refund_time;
    private String pickup_money;
    private String request_time;
    private String method;
    private String message;
    /**
     * A single photo block with one thumbnail and a list of big images, unlike a Review's list of
     * photos.
     */
    private Photo photos;

    public String getType() {
        return type;
    }

    public String getStatus_cn() {
        return status_cn;
    }

    public String getStatus_cn1() {
        return status_cn1;
    }

    public String getStatus1() {
        return status1;
    }

    public RestaurantName getRestaurant() {
        return restaurant;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public String getPickup_money() {
        return pickup_money;
    }

    public String getRequest_time() {
        return request_time;
    }

    public String getMethod() {
        return method;
    }

    public String getMessage() {
        return message;
    }

    public Photo getPhotos() {
        return photos;
    }
}
