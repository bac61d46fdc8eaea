/*
 * Pairs a meta status block with a plain list of strings, which Gson fills from the keys meta and
 * response by field name.
 */
package com.selrora.chilli.bean.restaurant;

import java.io.Serializable;
import java.util.List;

public class AssociateSearchList implements Serializable {
    public Metum meta;

    public List<String> response;

    @Override
    public String toString() {
        return "meta = " + meta + ", response = " + response;
    }
}
