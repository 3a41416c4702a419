package com.jallenia.huazhi.detail.models;

import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.utils.TimeUtils;

public class AuthorHintModel extends BaseEntity {
    private static final long serialVersionUID = 462785641502396499L;

    private long mCreateTime;

    public String getText() {
        // A zero time is the field's default before setCreateTime is called, and it gives an empty
        // hint instead of a formatted time.
        if (getCreateTime() == 0 ) {
            return "";
        }
        // The $ placeholder is replaced with the relative form of the time from TimeUtils.
        return "发布于 $ · 著作权归作者所有".replace("$", TimeUtils.formatRelativeTime(getCreateTime()));
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

}
