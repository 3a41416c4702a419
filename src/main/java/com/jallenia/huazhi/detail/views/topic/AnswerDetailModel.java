/*
 * Wraps one answer's JSON payload. Its counters, flags, author, content, images and times come
 * mostly from the nested AnswerInfoModel, with zero, empty-string, empty-list or null defaults
 * when that model is missing. The screen uses it as a tab category and as a favorable item.
 * getDataList builds the flat row list the detail screen renders: content items, an author hint
 * with the creation time, then either the comments or the recommended articles under a title row.
 * contentToList builds a similar list from raw content text through parse, adding only comments
 * after the parsed content.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.detail.models.AuthorHintModel;
import com.jallenia.huazhi.detail.models.CommentTitleModel;
import com.jallenia.models.article.Article;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.detail.ContentParser;
import com.jallenia.models.detail.TitleModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.topic.AnswerInfoModel;
import com.jallenia.models.user.User;

import java.util.ArrayList;
import java.util.List;

public class AnswerDetailModel extends BaseEntity implements ITabViewPagerHelper.ICategory, FavorableItem, ContentParser {
    private static final long serialVersionUID = -1586396379634091162L;
    /**
     * Cache of rendered rows, filled on the first getDataList call. Once it is non-empty it is
     * returned unchanged, so later changes to comments or recommendations do not appear. Callers
     * may also fill it themselves through the returned reference.
     */
    private List<ICommon.IBaseEntity> mDataList = new ArrayList<>();

    /**
     * Gson accepts either key for this object. The delegating accessors below null-check it before
     * use because the JSON can still set it to null.
     */
    @SerializedName(alternate = "secretAnswerInfo", value = "answerInfo")
    private AnswerInfoModel mAnswerInfoModel = new AnswerInfoModel();

    @SerializedName("commentInfo")
    private List<Comment> mCommentList;//评论列表
    @SerializedName("recommendList")
    private List<Article> mRecommendArticleList;//相关文章
    /**
     * Top-level author from "userInfo". getUserInfo prefers it over the user inside the nested
     * model.
     */
    @SerializedName("userInfo")
    private User mUser;

    @Override
    public boolean isMyFavor() {
        // Reports false when the nested model is missing.
        return mAnswerInfoModel != null && mAnswerInfoModel.isMyFavor();
    }

    //点赞
    @Override
    public void setIsMyFavor(int isMyFavor) {
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setIsMyFavor(isMyFavor);
    }

    //点赞数量
    @Override
    public int getFavorCount() {
        return mAnswerInfoModel == null ? 0 : mAnswerInfoModel.getFavorCount();
    }

    //点赞数
    @Override
    public void setFavorCount(int favorCount) {
        // Negative counts are clamped before storing, so -3 is stored as 0. Nothing is stored when
        // the nested model is null.
        favorCount = favorCount < 0 ? 0 : favorCount;
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setFavorCount(favorCount);
    }

    public int getHasFavor() {
        return mAnswerInfoModel == null ? 0 : mAnswerInfoModel.getHasFavor();
    }

    public void setHasFavor(int hasFavor) {
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setHasFavor(hasFavor);
    }

    //感谢数
    public int getThankCount() {
        return mAnswerInfoModel == null ? 0 : mAnswerInfoModel.getThankCount();
    }

    //感谢数
    public void setThankCount(int thankCount) {
        // Same clamping as the favor count: a negative thank count becomes 0.
        thankCount = thankCount < 0 ? 0 : thankCount;
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setThankCount(thankCount);
    }

    //感谢
    public int getHasThank() {
        return mAnswerInfoModel == null ? 0 : mAnswerInfoModel.getHasThank();
    }

    //感谢
    public void setHasThank(int hasThank) {
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setHasThank(hasThank);
    }

    //评论数量
    public int getCommentCount() {
        return mAnswerInfoModel == null ? 0 : mAnswerInfoModel.getCommentCount();
    }

    //评论数
    @Override
    public void setCommentCount(int commentCount) {
        // Same clamping: a negative comment count becomes 0 before it is delegated.
        commentCount = commentCount < 0 ? 0 : commentCount;
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setCommentCount(commentCount);
    }

    public User getUserInfo() {
        // The top-level user wins. Otherwise the nested model's user is used, and the result is
        // null when both are absent.
        if (mUser != null)
            return mUser;
        return mAnswerInfoModel == null ? null : mAnswerInfoModel.getUserInfo();
    }

    public void setUserInfo(User userInfo) {
        // Writes both places so the two read paths in getUserInfo agree afterwards.
        this.mUser = userInfo;
        if (mAnswerInfoModel != null) {
            mAnswerInfoModel.setUserInfo(userInfo);
        }
    }

    public int getHasFollow() {
        return mAnswerInfoModel == null ? 0 : mAnswerInfoModel.getHasFollow();
    }

    //是否关注
    public void setHasFollow(int hasFollow) {
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setHasFollow(hasFollow);
    }

    public String getFavorCountText() {
        int count = getFavorCount();
        // The label is followed directly by the count, so 12 gives "赞同12" and a missing nested
        // model gives "赞同0".
        return "赞同" + count;
    }

    public String getThankCountText() {
        int count = getThankCount();
        return "感谢" + count;
    }

    public String getCommentCountText() {
        int comment = getCommentCount();
        return "评论" + comment;
    }

    @NonNull
    @Override
    public List<PicUrl> getPicUrlList() {
        // A fresh empty list stands in when the nested model is missing, to keep the @NonNull
        // contract.
        return mAnswerInfoModel == null ? new ArrayList<PicUrl>() : mAnswerInfoModel.getPicUrlList();
    }

    public void setPicUrlList(List<PicUrl> picUrlList) {
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setPicUrlList(picUrlList);
    }

    public long getTopicId() {
        return mAnswerInfoModel == null ? 0 : mAnswerInfoModel.getTopicId();
    }

    public void setTopicId(long topicId) {
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setTopicId(topicId);
    }

    @NonNull
    public List<EditorItemModel> getContentList() {
        return mAnswerInfoModel == null ? new ArrayList<EditorItemModel>() : mAnswerInfoModel.getContentList();
    }

    public void setContentList(List<EditorItemModel> contentList) {
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setContentList(contentList);
    }

    @Override
    public long getId() {
        // The entity's own id is used only when it is positive. For zero or below, the nested id
        // is used: an own id of 0 with a nested id of 57 returns 57.
        if (mAnswerInfoModel != null && super.getId() <= 0)
            return mAnswerInfoModel.getId();
        return super.getId();
    }

    public AnswerInfoModel getAnswerInfoModel() {
        return mAnswerInfoModel;
    }

    public List<Article> getRecommendArticleList() {
        return mRecommendArticleList;
    }

    public void setRecommendArticleList(List<Article> recommendArticleList) {
        this.mRecommendArticleList = recommendArticleList;
    }

    @Override
    public String getContent() {
        if (mAnswerInfoModel == null) return "";
        return mAnswerInfoModel.getContent();
    }

    @Override
    public void setContent(String content) {
        if (mAnswerInfoModel != null) {
            mAnswerInfoModel.setContent(content);
        }
    }

    public String getSummary() {
        return mAnswerInfoModel == null ? "" : mAnswerInfoModel.getSummary();
    }

    public void setSummary(String summary) {
        if (mAnswerInfoModel != null)
            mAnswerInfoModel.setSummary(summary);
    }

    @Override
    public int getKey() {
        // Narrows the long id to int, keeping the low 32 bits, so an id above Integer.MAX_VALUE
        // gives a different and possibly negative key.
        return (int) getId();
    }

    @Override
    public String getCategoryType() {
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Nullable
    @Override
    public String[] getIconArray() {
        return null;
    }

    @Override
    public String getAnalyticsEventKey() {
        return "";
    }

    @Override
    public String getResourceType() {
        // Fixed resource type. The category type, name and analytics key above are empty, and the
        // icon array is null.
        return "answer";
    }

    @Override
    public List<ICommon.IBaseEntity> getDataList() {
        // Built only while empty. The order is content, then author hint, then either a comment
        // title with the comments or, only when there are no comments, a plain title with the
        // articles, never both. Example: 3 content items, 2 comments and 4 articles give 3 + 1 + 1
        // + 2 = 7 rows, and the articles are dropped.
        if (mDataList.isEmpty()) {
            mDataList.addAll(getContentList());
            AuthorHintModel authorHintModel = new AuthorHintModel();
            authorHintModel.setCreateTime(getCreateTime());
            mDataList.add(authorHintModel);
            if (mCommentList != null && !mCommentList.isEmpty()) {
                mDataList.add(new CommentTitleModel());
                mDataList.addAll(mCommentList);
            } else if (mRecommendArticleList != null && !mRecommendArticleList.isEmpty()) {
                mDataList.add(new TitleModel());
                mDataList.addAll(mRecommendArticleList);
            }
        }
        return mDataList;
    }

    private long getCreateTime() {
        // 0 when the nested model is missing, so the author hint then carries a zero time.
        return mAnswerInfoModel == null ? 0 : mAnswerInfoModel.getCreateTime();
    }

    @Override
    public void contentToList(List<ICommon.IBaseEntity> dataList, String content) {
        // The caller's list is cleared first. When parse reports failure, nothing more is
        // appended. On success, only the comment title and comments follow, with no author hint or
        // recommendations.
        dataList.clear();
        if (!parse(dataList, content))
            return;
        if (mCommentList != null && !mCommentList.isEmpty()) {
            dataList.add(new CommentTitleModel());
            dataList.addAll(mCommentList);
        }
    }
}
