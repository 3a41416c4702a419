/*
 * Gson model read from "userInfo" and "createTime". getItemViewType returns a constant, so every
 * instance maps to the same view type whatever its data; a missing createTime leaves 0.
 */
package com.jallenia.weekactivity.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.models.user.User;

/**
 * 评价头部：评价者和评价时间，展示类型 "user"
 */
public class UserHeadModel extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @SerializedName("userInfo")
    private User mUser;

    @SerializedName("createTime")
    private long mCreatedTime;

    public User getUser() {
        return mUser;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    @Override
    public String getItemViewType() {
        return "user";
    }
}
