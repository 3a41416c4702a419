/*
 * Holds the reply comments for an appraisal item, in a list that starts empty and non-null until
 * the setter replaces it.
 */
package com.jallenia.weekactivity.models;

import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.models.comment.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价回复模型
 */

public class ReplyModel extends BaseEntity{
    private static final long serialVersionUID = -4062714976568678494L;

    private List<Comment> mReplyLsit = new ArrayList<>();

    public List<Comment> getReplyLsit() {
        return mReplyLsit;
    }

    public void setReplyLsit(List<Comment> replyLsit) {
        mReplyLsit = replyLsit;
    }
}
