/*
 * A banner item holding a title and a cover URL, with the cover turned into a PicUrl that is
 * rebuilt whenever the URL changes.
 */
package com.jallenia.models.banner;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;

public class Banner extends BaseEntity {

    private static final long serialVersionUID = 5483274403026820349L;

    @SerializedName("cover2")
    private String mCover = "";

    @SerializedName("title")
    private String mTitle = "";

    private PicUrl mCoverPicUrl;

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    /**
     * Rebuilds when there is no cached PicUrl, or when the cover is non-empty and differs from the
     * cached URL. An empty cover leaves an existing cache in place; a cached "a.png" with cover
     * "b.png" is rebuilt.
     */
    public PicUrl getCoverPicUrl() {
        boolean isEmpty = mCoverPicUrl == null;
        isEmpty = isEmpty || (!TextUtils.isEmpty(mCover) && !TextUtils.equals(mCoverPicUrl.getUrl(), mCover));
        if (isEmpty) {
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

}
