/*
 * Stores an answer count and a sort type, and formats the count as a short label for display.
 */
package com.jallenia.huazhi.detail.models;

import com.jallenia.arch.entities.BaseEntity;

/**
 * 回答排序实体类
 */
public class AnswerSortModel extends BaseEntity {
    private static final long serialVersionUID = -2800917598995663115L;
    /**答案数量*/
    private int mAnswerCount;
    /**排序类型*/
    private int mSortType;

    public int getSortType() {
        return mSortType;
    }

    public void setSortType(int sortType) {
        mSortType = sortType;
    }

    public int getAnswerCount() {
        return mAnswerCount;
    }

    public void setAnswerCount(int mAnswerCount) {
        this.mAnswerCount = mAnswerCount;
    }

    /**
     * Appends the fixed suffix to the raw count, so 12 gives "12条讨论". Zero and negative counts are
     * formatted the same way.
     */
    public String getAnswerCountStr() {
        return mAnswerCount + "条讨论";
    }
}
