package com.selrora.chilli.bean.mobile;

import java.io.Serializable;

/**
 * Answer of the SMS code calls: the number, and the session that the next step sends back.
 */
public class Mobile implements Serializable {

    /**
     * Public and without a getter, unlike the other fields.
     */
    public String session_id;
    private String mobile;
    private String authcode;

    public String getMobile() {
        return mobile;
    }

    public String getAuthcode() {
        return authcode;
    }
}
