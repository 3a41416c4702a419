/*
 * Holds one service tag that Gson reads from a reply: a name, and an icon url that may arrive as
 * either "icon" or "picUrl".
 */
package com.jallenia.weekactivity.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;

import java.io.Serializable;

/**
 * 购票服务标签：图标和名称
 */
public class ServiceInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String mName;

    @SerializedName(value = "icon", alternate = "picUrl")
    private String mIconUrl;

    /**
     * Transient, so Gson neither writes nor fills it and Java serialization skips it; after
     * deserialization getPicUrl builds it again.
     */
    private transient PicUrl picUrl;

    public String getName() {
        return mName;
    }

    /**
     * Built once from the icon url and then cached.
     */
    public PicUrl getPicUrl() {
        if (picUrl == null) {
            picUrl = new PicUrl(mIconUrl);
        }
        return picUrl;
    }
}
