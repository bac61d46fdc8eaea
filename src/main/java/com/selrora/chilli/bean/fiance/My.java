/*
 * Holds the balance amount and its currency as strings; it is a FianceRoot field and the whole of
 * PickupRoot's response.
 */
package com.selrora.chilli.bean.fiance;

import java.io.Serializable;

/**
 * The user's balance: "my" : { "money", "currency" }.
 */
public class My implements Serializable {

    private String money;
    private String currency;

    public String getMoney() {
        return money;
    }

    public String getCurrency() {
        return currency;
    }
}
