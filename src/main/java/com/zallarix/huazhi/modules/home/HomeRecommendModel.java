/*
 * Gson model for one recommendation feed item: a type string plus community, share, article, topic
 * and answer payloads read from the matching JSON keys. The type string doubles as the list view
 * type through getItemViewType. isArticle and isAnswer test it against the type constants.
 */
package com.zallarix.huazhi.modules.home;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.huazhi.detail.models.Article;
import com.jallenia.models.circle.CircleInfoModel;
import com.jallenia.models.topic.AnswerInfoModel;
import com.jallenia.models.topic.TopicInfoModel;

public class HomeRecommendModel extends BaseEntity{

    private static final long serialVersionUID = 6308503563780934533L;

    /**
     * Values expected in the JSON type field; any other value still passes through getItemViewType
     * unchanged.
     */
    public static final String TYPE_ARTICLE  = "article";
    public static final String TYPE_TOPIC    = "topic";
    public static final String TYPE_ANSWER   = "answer";

    @SerializedName("type")
    private String mType;
    @SerializedName("communityInfo")
    private CircleInfoModel mCircleInfoModel;
    @SerializedName("shareInfo")
    private ShareMsg mShareMsg;
    @SerializedName("articleInfo")
    private Article mArticleInfo;
    @SerializedName("topicInfo")
    private TopicInfoModel mTopicInfo;
    @SerializedName("answerInfo")
    private AnswerInfoModel mAnswerInfo;

    public boolean isArticle() {
        // TextUtils.equals is null-safe, so an item with no type is neither an article nor an
        // answer.
        return TextUtils.equals(getType(), TYPE_ARTICLE);
    }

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
        mCircleInfoModel = circleInfoModel;
    }

    public ShareMsg getShareMsg() {
        return mShareMsg;
    }

    public void setShareMsg(ShareMsg shareMsg) {
        mShareMsg = shareMsg;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public Article getArticleInfo() {
        return mArticleInfo;
    }

    public void setArticleInfo(Article articleInfo) {
        mArticleInfo = articleInfo;
    }

    public TopicInfoModel getTopicInfo() {
        return mTopicInfo;
    }

    public void setTopicInfo(TopicInfoModel topicInfo) {
        mTopicInfo = topicInfo;
    }

    public AnswerInfoModel getAnswerInfo() {
        return mAnswerInfo;
    }

    public void setAnswerInfo(AnswerInfoModel answerInfo) {
        mAnswerInfo = answerInfo;
    }
}
