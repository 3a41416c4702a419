/*
 * Feed entry combining a topic, a circle, one answer and share info, mapped from JSON by Gson and
 * always reported under a single fixed view type. The topic, circle and answer getters create and
 * keep an empty instance when the field is null, so callers never receive null for them. Share
 * info has no such fallback and no setter.
 */
package com.jallenia.models.topic;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.models.circle.CircleInfoModel;

public class CircleQuestionReplySynopsisModel extends BaseEntity {
    private static final long serialVersionUID = -3342457717572944041L;

    /**
     * Ignores the data and returns the class constant, so every instance gets the same layout key.
     */
    @Override
    public String getItemViewType() {
        return ITEM_VIEW_TYPE;
    }

    public static final String ITEM_VIEW_TYPE = "circle_question_reply_synopsis";

    @SerializedName("topicInfo")
    private TopicInfoModel topicInfoModel;

    @SerializedName("communityInfo")
    private CircleInfoModel circleInfoModel;

    @SerializedName("answerInfo")
    private AnswerInfoModel answerInfoModel;

    @SerializedName("shareInfo")
    private ShareMsg shareMsg;

    public TopicInfoModel getTopicInfoModel() {
        if (topicInfoModel == null) {
            topicInfoModel = new TopicInfoModel();
        }
        return topicInfoModel;
    }

    public void setTopicInfoModel(TopicInfoModel topicInfoModel) {
        this.topicInfoModel = topicInfoModel;
    }

    public CircleInfoModel getCircleInfoModel() {
        if (circleInfoModel == null) {
            circleInfoModel = new CircleInfoModel();
        }
        return circleInfoModel;
    }

    public void setCircleInfoModel(CircleInfoModel circleInfoModel) {
        this.circleInfoModel = circleInfoModel;
    }

    public AnswerInfoModel getAnswerInfoModel() {
        if (answerInfoModel == null) {
            answerInfoModel = new AnswerInfoModel();
        }
        return answerInfoModel;
    }

    public void setAnswerInfoModel(AnswerInfoModel answerInfoModel) {
        this.answerInfoModel = answerInfoModel;
    }

    /**
     * Unlike the other getters, this one can return null when JSON lacks shareInfo.
     */
    public ShareMsg getShareMsg() {
        return shareMsg;
    }
}
