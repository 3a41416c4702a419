/*
 * Keeps a topic model and an answer detail model together in one serializable entity. The plain
 * accessors make no checks, so either reference stays null until its setter is called.
 */
package com.jallenia.huazhi.detail.models;

import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.huazhi.detail.views.topic.AnswerDetailModel;
import com.jallenia.models.topic.TopicInfoModel;

/**
 * 问题评论项底部操作模型实体类
 */

public class AnswerBottomOperatorModel extends BaseEntity {

    private static final long serialVersionUID = 2687501231986503529L;

    private TopicInfoModel mTopicInfoModel;

    private AnswerDetailModel mAnswerDetailModel;

    /**
     * Returns the stored reference itself, so any change made through it also shows in this
     * entity.
     */
    public TopicInfoModel getTopicInfoModel() {
        return mTopicInfoModel;
    }

    public void setTopicInfoModel(TopicInfoModel topicInfoModel) {
        mTopicInfoModel = topicInfoModel;
    }

    public AnswerDetailModel getAnswerDetailModel() {
        return mAnswerDetailModel;
    }

    public void setAnswerDetailModel(AnswerDetailModel answerDetailModel) {
        mAnswerDetailModel = answerDetailModel;
    }

}
