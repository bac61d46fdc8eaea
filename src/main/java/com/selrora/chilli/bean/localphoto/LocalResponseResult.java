/*
 * Wraps a LocalResponse together with this package's own Meta status block.
 */
package com.selrora.chilli.bean.localphoto;

import java.io.Serializable;

public class LocalResponseResult implements Serializable {

    public Meta meta;
    public LocalResponse response;
}
