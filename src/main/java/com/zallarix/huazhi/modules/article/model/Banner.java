/*
 * Gson model for one carousel item, read from the JSON keys id, cover2, title and link. The cover
 * string is also wrapped in a PicUrl that is built on first request and reused until the cover
 * changes. The nested link holds a route, a parameter map and a web address.
 */
package com.zallarix.huazhi.modules.article.model;

import android.text.TextUtils;

import com.zallarix.huazhi.base.BaseModel;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;

import java.util.HashMap;

/**
 * 轮播图
 */

public class Banner extends BaseModel {

    private static final long serialVersionUID = 5483274403026820349L;
    @SerializedName("id")
    private int mId;
    @SerializedName("cover2")
    private String mCover = "";
    @SerializedName("title")
    private String mTitle = "";
    @SerializedName("link")
    private LinkBean link;

    private PicUrl mCoverPicUrl;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    /**
     * Rebuilds the cached PicUrl when none exists, or when a non-empty cover no longer matches its
     * URL. For example, after setCover changes "a" to "b", the next call makes a new one, but an
     * empty cover keeps the old cached object.
     */
    public PicUrl getCoverPicUrl() {
        if (mCoverPicUrl == null ||
                (!TextUtils.isEmpty(mCover) && !TextUtils.equals(mCoverPicUrl.getUrl(), mCover))) {
            mCoverPicUrl = PicUrl.newPicUrl(mCover);
        }
        return mCoverPicUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public LinkBean getLink() {
        return link;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public class LinkBean extends BaseModel {
        private static final long serialVersionUID = 6748298566318747641L;

        public String route;

        /**
         * Filled from the JSON key params, or from the alternate name body.
         */
        @SerializedName(value = "params", alternate = {"body"})
        public HashMap<String, String> mParams;

        public String webUrl;
    }
}
