package com.jallenia.models.circle;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;

/**
 * 圈子（社区）信息，对应接口中的 communityInfo
 */
public class CircleInfoModel extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String mTitle;

    @SerializedName(value = "cover", alternate = "avatar")
    private String mCoverUrl;

    @SerializedName("hasJoin")
    private int mHasJoin;

    /**
     * Whether the user may remove this circle from the picked circles of a new question.
     */
    public boolean isEnableRemove = true;

    private PicUrl coverPicUrl;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Built once from the cover url and then cached.
     */
    public PicUrl getCoverPicUrl() {
        if (coverPicUrl == null) {
            coverPicUrl = new PicUrl(mCoverUrl);
        }
        return coverPicUrl;
    }

    public void setHasJoin(int hasJoin) {
        mHasJoin = hasJoin;
    }

    @Override
    public String getItemViewType() {
        return "circle_info_model";
    }
}
