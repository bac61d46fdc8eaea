package com.selrora.chilli.bean.upload;

import java.io.Serializable;

/**
 * "uploaded" block of an upload answer; callers read nothing from it.
 */
public class UpLoad implements Serializable {
}
