/*
 * Describes one image by its path, plus whether it is currently selected. Every new instance
 * starts unselected.
 */
package com.selrora.chilli.bean.localphoto;

import java.io.Serializable;

public class LocalPhotoBean implements Serializable {

    private static final long serialVersionUID = 5156091645400578430L;
    public String photoPath; //图片路径
    public boolean isSelected = false; //图片是否被选中

    public LocalPhotoBean() {
    }

}
