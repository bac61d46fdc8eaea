/*
 * Status block holding a numeric code, a method name and a stat string.
 */
package com.selrora.chilli.bean.localphoto;

import java.io.Serializable;

public class Meta implements Serializable {

    public int code;
    public String method;
    public String stat;
}
