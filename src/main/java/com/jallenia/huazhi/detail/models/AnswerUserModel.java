/*
 * Gson model of an answer header, filled from the JSON keys userInfo and pageLineVisible and read
 * only through its getters.
 */
package com.jallenia.huazhi.detail.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.models.user.User;

/**
 * 回答头部：回答者，以及分隔线是否显示（0 显示，其他隐藏）
 */
public class AnswerUserModel implements ICommon.IBaseEntity {

    private static final long serialVersionUID = 1L;

    @SerializedName("userInfo")
    private User user;

    @SerializedName("pageLineVisible")
    private int pageLineVisible;

    public User getUser() {
        return user;
    }

    public int getPageLineVisible() {
        return pageLineVisible;
    }
}
