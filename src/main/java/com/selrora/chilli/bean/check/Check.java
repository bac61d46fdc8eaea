package com.selrora.chilli.bean.check;

import java.io.Serializable;

/**
 * Body of a check call; callers read only the meta.
 */
public class Check implements Serializable {
}
