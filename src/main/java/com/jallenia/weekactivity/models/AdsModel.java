/*
 * Holds one advertisement entry, a picture and a name, behind plain accessors with no logic.
 */
package com.jallenia.weekactivity.models;

import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;

/**
 * 广告栏
 */

public class AdsModel extends BaseEntity{
    private static final long serialVersionUID = -7242299965932181854L;

    private PicUrl mPicUrl;
    private String mName;

    public PicUrl getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(PicUrl picUrl) {
        mPicUrl = picUrl;
    }

    public String getName() {
        return mName;
    }

    /**
     * Stores the name that getName returns.
     */
    public void setNmae(String name) {
        mName = name;
    }
}
