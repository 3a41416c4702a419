/*
 * Gson target for an article excerpt. The text is read from the content key and the picture list
 * from the pictures key.
 */
package com.jallenia.huazhi.detail.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;

import java.util.List;

/**
 * 文摘详情 Model,包含文摘文本和文摘图片
 */
public class ArticleDetailContent extends BaseEntity {
    private static final long serialVersionUID = -8388347649571673735L;

    /** 文摘文本*/
    @SerializedName("content")
    public String mContent;

    /** 文摘图片*/
    @SerializedName("pictures")
    public List<PicUrl> mPicUrls;

}
