package com.jallenia.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;

public class RedPointCountsModel extends BaseEntity {

    private static final long serialVersionUID = 3293394832090169948L;
    /**
     * JSON keys are the MsgItemCommonModel TYPE_ codes, e.g. "1" is TYPE_COMMENT_ARTICLE and "201"
     * TYPE_SYS_MSG. A missing key leaves its count at 0.
     */
    @SerializedName("1")
    private int mCommentArticleCount;
    @SerializedName("2")
    private int mFavorArticleCommentCount;
    @SerializedName("30")
    private int mFavorArticleCount;
    @SerializedName("130")
    private int mFavorAnswerCount;
    @SerializedName("101")
    private int mCommentAnswerCount;
    @SerializedName("102")
    private int mFavorAnswerCommentCount;
    @SerializedName("201")
    private int mSysMsgCount;

    /**
     * True when any of the seven counts is positive. Zero or negative counts count as none.
     */
    public boolean hasRedPoint() {
        return mCommentAnswerCount > 0 || mCommentArticleCount > 0 || mFavorAnswerCommentCount > 0 || mFavorArticleCommentCount > 0 || mFavorAnswerCount > 0 || mFavorArticleCount > 0 || mSysMsgCount > 0;
    }

    /**
     * Sum of all seven counts, e.g. 2 comments, 3 favors and 1 system message give 6.
     */
    public int getTotalCount() {
        return mCommentAnswerCount + mCommentArticleCount + mFavorAnswerCommentCount + mFavorArticleCommentCount + mFavorAnswerCount + mFavorArticleCount + mSysMsgCount;
    }

    /**
     * Article and answer comments only. System messages are in neither this nor the favor count,
     * so these two plus mSysMsgCount equal getTotalCount.
     */
    public int getReceiveCommentCount() {
        return mCommentAnswerCount + mCommentArticleCount;
    }

    public int getReceiveFavorCount() {
        return mFavorAnswerCommentCount + mFavorArticleCommentCount + mFavorAnswerCount + mFavorArticleCount;
    }

    public void setCommentArticleCount(int commentArticleCount) {
        mCommentArticleCount = commentArticleCount;
    }

    public void setFavorArticleCommentCount(int favorArticleCommentCount) {
        mFavorArticleCommentCount = favorArticleCommentCount;
    }

    public void setFavorArticleCount(int favorArticleCount) {
        mFavorArticleCount = favorArticleCount;
    }

    public void setCommentAnswerCount(int commentAnswerCount) {
        mCommentAnswerCount = commentAnswerCount;
    }

    public void setFavorAnswerCommentCount(int favorAnswerCommentCount) {
        mFavorAnswerCommentCount = favorAnswerCommentCount;
    }

    public void setFavorAnswerCount(int favorAnswerCount) {
        mFavorAnswerCount = favorAnswerCount;
    }

    public int getCommentArticleCount() {
        return mCommentArticleCount;
    }

    public int getFavorArticleCommentCount() {
        return mFavorArticleCommentCount;
    }

    public int getFavorArticleCount() {
        return mFavorArticleCount;
    }

    public int getCommentAnswerCount() {
        return mCommentAnswerCount;
    }

    public int getFavorAnswerCommentCount() {
        return mFavorAnswerCommentCount;
    }

    public int getFavorAnswerCount() {
        return mFavorAnswerCount;
    }

    public int getSysMsgCount() {
        return mSysMsgCount;
    }

    public void setSysMsgCount(int sysMsgCount) {
        mSysMsgCount = sysMsgCount;
    }
}
