/*
 * Wraps the picture URL list for an image list item; it starts empty and non-null until the setter
 * replaces it.
 */
package com.jallenia.weekactivity.models;

import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片模型
 */

public class ImagesModel extends BaseEntity{
    private static final long serialVersionUID = -8605027887898604624L;

    private List<PicUrl> mPicUrls = new ArrayList<>();

    public List<PicUrl> getPicUrls() {
        return mPicUrls;
    }

    public void setPicUrls(List<PicUrl> picUrls) {
        mPicUrls = picUrls;
    }
}
