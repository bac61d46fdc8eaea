package com.selrora.chilli.bean.fiance;

import java.io.Serializable;
import java.util.List;

/**
 * Receipt photos of a transaction: "s" one thumbnail, "b" the big images.
 */
public class Photo implements Serializable {

    private String s;
    /**
     * A list here; review Photo keeps a single big image.
     */
    private List<String> b;

    public String getS() {
        return s;
    }

    public List<String> getB() {
        return b;
    }
}
