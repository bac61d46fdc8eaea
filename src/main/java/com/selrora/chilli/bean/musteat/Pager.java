package com.selrora.chilli.bean.musteat;

import java.io.Serializable;

/**
 * 'pager' => array (
 * 'page' => null，
 * 'total' => 1,
 * 'limit' => '15',
 * ),
 */
public class Pager implements Serializable {
    /**
     * Kept as String because page may arrive null.
     */
    public String page; //空
    public int total;
    public int limit;

}
