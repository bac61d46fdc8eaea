package com.selrora.chilli.bean.review;

import java.io.Serializable;

/**
 * A review photo: "s" the thumbnail, "b" the big image.
 */
public class Photo implements Serializable {

    private String s;
    /**
     * A single URL, unlike fiance Photo where "b" is a list.
     */
    private String b;

    public String getB() {
        return b;
    }
}
