package com.jallenia.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.article.Article;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.favor.FavorInfoModel;
import com.jallenia.models.topic.AnswerInfoModel;
import com.jallenia.models.user.SimpleUser;

import java.util.List;

public class MsgItemCommonModel extends BaseEntity {

    public static final String ITEM_VIEW_TYPE = "msg_item_common_model";

    @Override
    public String getItemViewType() {
        return ITEM_VIEW_TYPE;
    }

    private static final long serialVersionUID = -8024275445466110519L;
    @SerializedName("articleInfo")
    private Article mArticleInfoModel;
    @SerializedName("answerInfo")
    private AnswerInfoModel mAnswerInfoModel;
    @SerializedName("commentInfo")
    private Comment mCommentInfoModel;
    @SerializedName("favorInfo")
    private FavorInfoModel mFavorInfoModel;
    @SerializedName("type")
    private int mType;
    @SerializedName("systemInfo")
    private SysMsgInfoModel mSysMsgInfoModel;

    /**
     * 获取消息的所属用户。
     */
    @Nullable
    public SimpleUser getUserInfo() {
        // Order decides the result: favor wins over article, then answer. Comment-only and system
        // items give null.
        if (mFavorInfoModel != null) {
            return mFavorInfoModel.getUserInfo();
        } else if (mArticleInfoModel != null) {
            return mArticleInfoModel.getAuthor();
        } else if (mAnswerInfoModel != null) {
            return mAnswerInfoModel.getUserInfo();
        }
        return null;
    }

    public long getRid() {
        // Article id first, else answer id. 0 when neither is present, including comment-only
        // items.
        if (mArticleInfoModel != null) {
            return mArticleInfoModel.getId();
        } else if (mAnswerInfoModel != null) {
            return mAnswerInfoModel.getId();
        }
        return 0;
    }

    /**
     * 分类统计类型
     */

    public static final String TYPE_COMMENT_ANSWER = "101";
    /**
     * String codes that match the JSON keys of RedPointCountsModel, while mType itself is an int.
     */
    public static final String TYPE_COMMENT_ARTICLE = "1";
    public static final String TYPE_FAVOR_ANSWER_COMMENT = "102";
    public static final String TYPE_FAVOR_ARTICLE_COMMENT = "2";
    public static final String TYPE_FAVOR_ANSWER = "130";
    public static final String TYPE_FAVOR_ARTICLE = "30";
    public static final String TYPE_SYS_MSG = "201";

    public int getType() {
        return mType;
    }

    /**
     * 获取创建时间
     */
    public long getCreateTime() {
        // Favor, then article, answer and comment. The system message's createTime is never used,
        // so a system-only item returns 0.
        if (mFavorInfoModel != null) {
            return mFavorInfoModel.getCreateTime();
        } else if (mArticleInfoModel != null) {
            return mArticleInfoModel.getTime();
        } else if (mAnswerInfoModel != null) {
            return mAnswerInfoModel.getCreateTime();
        } else if (mCommentInfoModel != null) {
            return mCommentInfoModel.getTime();
        }
        return 0;
    }

    /**
     * 获取文章封面图片
     */
    public
    @NonNull
    PicUrl getCoverPicUrl() {
        // Never null: items without an article get a PicUrl built from an empty string.
        if (mArticleInfoModel != null) {
            return mArticleInfoModel.getCoverPicUrl();
        }
        return new PicUrl("");
    }

    @Override
    public int getIsDelete() {
        // Deleted state of the main target: article, then answer, then comment. 0 when none is
        // present.
        if (mArticleInfoModel != null) {
            return mArticleInfoModel.getIsDelete();
        } else if (mAnswerInfoModel != null) {
            return mAnswerInfoModel.getIsDelete();
        } else if (mCommentInfoModel != null) {
            return mCommentInfoModel.getIsDelete();
        }
        return 0;
    }

    /**
     * 获取评论是否删除
     */
    public int getIsCommentDelete() {
        // Reads only the comment's own flag, whereas getIsDelete prefers the article or answer.
        if (mCommentInfoModel != null) {
            return mCommentInfoModel.getIsDelete();
        }
        return 0;
    }

    public long getCommentId() {
        if (mCommentInfoModel != null) {
            return mCommentInfoModel.getId();
        }
        return 0;
    }

    public long getReplyId() {
        // Only the first reply counts. 0 for no comment, a null list or an empty list.
        if (mCommentInfoModel != null) {
            List<Comment> replyList = mCommentInfoModel.getReplyList();
            if (replyList != null && !replyList.isEmpty()) {
                return replyList.get(0).getId();
            }
        }
        return 0;
    }

    public String getCommentContent() {
        if (mCommentInfoModel != null) {
            return mCommentInfoModel.getContent();
        }
        return "";
    }

    public LinkEntity<ICommon.IBaseEntity> getCommentLink() {
        // Null when there is no comment, unlike the other comment getters, which fall back to 0 or
        // "".
        return mCommentInfoModel != null ? mCommentInfoModel.getLink() : null;
    }

    public boolean isArticle() {
        return mArticleInfoModel != null;
    }

    public boolean isAnswer() {
        return mAnswerInfoModel != null;
    }


    /**
     * Answers have no title, so their content is used instead. "" when neither article nor answer
     * exists.
     */
    public String getTitle() {
        if (mArticleInfoModel != null) {
            return mArticleInfoModel.getTitle();
        } else if (mAnswerInfoModel != null) {
            return mAnswerInfoModel.getContent();
        }
        return "";
    }

    public Comment getCommentInfoModel () {
        return mCommentInfoModel;
    }

    public AnswerInfoModel getAnswerInfoModel () {
        return mAnswerInfoModel;
    }

    public Article getArticleInfoModel () {
        return mArticleInfoModel;
    }

    public SysMsgInfoModel getSysMsgInfoModel() {
        return mSysMsgInfoModel;
    }

    public void setSysMsgInfoModel(SysMsgInfoModel sysMsgInfoModel) {
        mSysMsgInfoModel = sysMsgInfoModel;
    }
}
