package com.jallenia.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.models.editor.TextItemModel;
import com.jallenia.models.user.SimpleUser;

import java.util.ArrayList;
import java.util.List;

public class SysMsgInfoModel extends BaseEntity {

    /**
     * Returns TYPE_SYS_MSG, the same "201" code used for the system red-point count, not a
     * separate view-type string.
     */
    @Override
    public String getItemViewType() {
        return MsgItemCommonModel.TYPE_SYS_MSG;
    }


    private static final long serialVersionUID = -1314118922442846953L;
    @SerializedName("userInfo")
    private SimpleUser mUserInfo;
    /**
     * Starts empty, but setContentList(null) or an explicit JSON null leaves it null.
     */
    @SerializedName("content")
    private List<TextItemModel> mContentList = new ArrayList<>();
    @SerializedName("createTime")
    private long mCreateTime;

    public SimpleUser getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(SimpleUser userInfo) {
        mUserInfo = userInfo;
    }

    public List<TextItemModel> getContentList() {
        return mContentList;
    }

    public void setContentList(List<TextItemModel> contentList) {
        mContentList = contentList;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }
}
