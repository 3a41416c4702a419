/*
 * Gson-mapped favor entry holding a creation time and the user attached to it, read from the
 * createTime and userInfo JSON keys.
 */
package com.jallenia.models.favor;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.models.user.SimpleUser;

public class FavorInfoModel extends BaseEntity {

    private static final long serialVersionUID = -1642865527424473516L;

    /**
     * Kept as the raw long from JSON; no unit conversion happens here.
     */
    @SerializedName("createTime")
    private long mCreateTime;

    @SerializedName("userInfo")
    private SimpleUser mUserInfo;

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public SimpleUser getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(SimpleUser userInfo) {
        mUserInfo = userInfo;
    }
}
