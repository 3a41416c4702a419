/*
 * One item of a home recommendation feed, deserialized by Gson. The type string says which payload
 * field is filled, and the same string is handed back as the item's view type, so a list can pick
 * a layout per kind. Secret topics and answers fill the same fields as their plain kinds through
 * alternate JSON names, so only the type string tells them apart, which isSecret checks.
 */
package com.jallenia.models.home;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.models.article.Article;
import com.jallenia.models.circle.CircleInfoModel;
import com.jallenia.models.topic.AnswerInfoModel;
import com.jallenia.models.topic.TopicInfoModel;
import com.jallenia.models.weekactivity.WeekActivityModel;

public class HomeRecommendModel extends BaseEntity {

    private static final long serialVersionUID = 6308503563780934533L;

    /**
     * Values expected in the type key; getItemViewType returns them unchanged.
     */
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_SECRET_TOPIC = "secretTopic";
    public static final String TYPE_ANSWER = "answer";
    public static final String TYPE_SECRET_ANSWER = "secretAnswer";
    public static final String TYPE_ACTIVITY = "activity";

    @SerializedName("type")
    private String mType;

    @SerializedName("articleInfo")
    private Article mArticleInfo;

    /**
     * Gson fills this from either topicInfo or secretTopicInfo, so a secret topic lands in the
     * same field as a plain one.
     */
    @SerializedName(alternate = {"secretTopicInfo"}, value = "topicInfo")
    private TopicInfoModel mTopicInfo;

    @SerializedName(alternate = {"secretAnswerInfo"}, value = "answerInfo")
    private AnswerInfoModel mAnswerInfo;

    @SerializedName("activityInfo")
    private WeekActivityModel mActivityInfo;

    @SerializedName("communityInfo")
    private CircleInfoModel mCircleInfoModel;

    @SerializedName("shareInfo")
    private ShareMsg mShareMsg;


    /**
     * TextUtils.equals tolerates null, so an item with no type is neither an article nor an
     * answer.
     */
    public boolean isArticle() {
        return TextUtils.equals(getType(), TYPE_ARTICLE);
    }


    /**
     * Matches only the plain answer type; secretAnswer returns false here.
     */
    public boolean isAnswer() {
        return TextUtils.equals(getType(), TYPE_ANSWER);
    }

    @Override
    public String getItemViewType() {
        return getType();
    }

    public CircleInfoModel getCircleInfoModel() {
        return mCircleInfoModel;
    }

    public void setCircleInfoModel(CircleInfoModel circleInfoModel) {
        this.mCircleInfoModel = circleInfoModel;
    }

    public ShareMsg getShareMsg() {
        return mShareMsg;
    }

    public void setShareMsg(ShareMsg shareMsg) {
        this.mShareMsg = shareMsg;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public Article getArticleInfo() {
        return mArticleInfo;
    }

    public void setArticleInfo(Article articleInfo) {
        this.mArticleInfo = articleInfo;
    }

    public TopicInfoModel getTopicInfo() {
        return mTopicInfo;
    }

    public void setTopicInfo(TopicInfoModel topicInfo) {
        this.mTopicInfo = topicInfo;
    }

    public AnswerInfoModel getAnswerInfo() {
        return mAnswerInfo;
    }

    public void setAnswerInfo(AnswerInfoModel answerInfo) {
        this.mAnswerInfo = answerInfo;
    }

    public WeekActivityModel getActivityInfo() {
        return mActivityInfo;
    }

    public void setActivityInfo(WeekActivityModel activityInfo) {
        this.mActivityInfo = activityInfo;
    }

    /**
     * Static so it can test a view type string on its own, e.g. "secretTopic" gives true, while
     * "topic" or null give false.
     */
    public static boolean isSecret(String itemViewType) {
        return TextUtils.equals(itemViewType, TYPE_SECRET_ANSWER) || TextUtils.equals(itemViewType, TYPE_SECRET_TOPIC);
    }
}
