/*
 * Holds a user's statistics counts, which Gson fills from JSON, and exposes them through getters
 * only. The public key constants are the same strings passed to SerializedName, so the JSON keys
 * and any outside use of them stay in step.
 */
package com.jallenia.models.user;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;

/**
 * 用户统计数据
 */
public class UserStatisModel extends BaseEntity {

    private static final long serialVersionUID = 2063370561900800123L;

    /**
     * Counts for followers, follows, favors, answers, created and followed topics, and subscribed
     * ebooks.
     */
    public static final String FANS_COUNT = "fansCount";
    public static final String FOLLOW_COUNT = "followCount";
    public static final String FAVORS_COUNT = "favorsCount";
    public static final String ANSWER_COUNT = "answerCount";
    public static final String CREATE_TOPIC_COUNT = "createTopicCount";
    public static final String FOLLOW_TOPIC_COUNT = "followTopicCount";
    public static final String SUBSCRIBE_BOOK_COUNT = "subscribeEbookCount";

    /**
     * Article counts split by review state (online, reviewed, under review, refused), plus
     * articles the user collected.
     */
    public static final String ONLINE_ARTICLE_COUNT = "onlineArticleCount";
    public static final String REVIEWED_ARTICLE_COUNT = "reviewedArticleCount";
    public static final String REVIEWING_ARTICLE_COUNT = "reviewingArticleCount";
    public static final String REFUSED_ARTICLE_COUNT = "refusedArticleCount";
    public static final String COLLECT_ARTICLE_COUNT = "collectArticleCount";

    /**
     * A key missing from the JSON leaves its count at the int default of 0.
     */
    @SerializedName(FANS_COUNT)
    private int mFansCount;
    @SerializedName(FOLLOW_COUNT)
    private int mFollowCount;
    @SerializedName(FAVORS_COUNT)
    private int mFavorsCount;
    @SerializedName(ANSWER_COUNT)
    private int mAnswerCount;

    @SerializedName(CREATE_TOPIC_COUNT)
    private int mCreateTopicCount;
    @SerializedName(FOLLOW_TOPIC_COUNT)
    private int mFollowTopicCount;
    @SerializedName(SUBSCRIBE_BOOK_COUNT)
    private int mSubscribeEbookCount;

    @SerializedName(ONLINE_ARTICLE_COUNT)
    private int mOnlineArticleCount;
    @SerializedName(REVIEWED_ARTICLE_COUNT)
    private int mReviewedArticleCount;
    @SerializedName(REVIEWING_ARTICLE_COUNT)
    private int mReviewingArticleCount;
    @SerializedName(REFUSED_ARTICLE_COUNT)
    private int mRefusedArticleCount;
    @SerializedName(COLLECT_ARTICLE_COUNT)
    private int mCollectArticleCount;

    /**
     * No setters exist in this class, so these values are set only through deserialization or the
     * superclass.
     */
    public int getCollectArticleCount() {
        return mCollectArticleCount;
    }

    public int getFansCount() {
        return mFansCount;
    }

    public int getFollowCount() {
        return mFollowCount;
    }

    public int getFavorsCount() {
        return mFavorsCount;
    }

    public int getAnswerCount() {
        return mAnswerCount;
    }

    public int getCreateTopicCount() {
        return mCreateTopicCount;
    }

    public int getFollowTopicCount() {
        return mFollowTopicCount;
    }

    public int getSubscribeEbookCount() {
        return mSubscribeEbookCount;
    }

    public int getOnlineArticleCount() {
        return mOnlineArticleCount;
    }

    public int getReviewedArticleCount() {
        return mReviewedArticleCount;
    }

    public int getReviewingArticleCount() {
        return mReviewingArticleCount;
    }

    public int getRefusedArticleCount() {
        return mRefusedArticleCount;
    }
}
