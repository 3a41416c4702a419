/*
 * Answer to a topic as read from JSON by Gson, holding counts, per-viewer flags, author, pictures,
 * media and rich content, and exposing them to favor handling and tab paging through the two
 * interfaces. Flag fields are ints where 1 means set, and the favor, thank and comment count
 * setters clamp negatives to zero. The summary field backs both the summary and content accessors,
 * while the content key fills a separate list of editor items. Pictures fall back to the image
 * entries of the media list when the pictures key gives none.
 */
package com.jallenia.models.topic;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.user.User;

import java.util.ArrayList;
import java.util.List;

public class AnswerInfoModel extends BaseEntity implements ITabViewPagerHelper.ICategory, FavorableItem {

    private static final long serialVersionUID = 3740591060014390101L;

    /**
     * The viewer flags below (anonymous, hasFollow, hasFavor, hasThank) use 1 for true; isMyFavor
     * and isAnonymous test for exactly 1.
     */
    @SerializedName("favorCount")
    private int favorCount;
    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("anonymous")
    private int mAnonymous;
    @SerializedName("thankCount")
    private int thankCount;
    @SerializedName("hasFollow")
    private int hasFollow;
    @SerializedName("hasFavor")
    private int hasFavor;
    @SerializedName("hasThank")
    private int hasThank;
    @SerializedName("topicId")
    private long mTopicId;
    @SerializedName("createTime")
    private long mCreateTime;
    @SerializedName("userInfo")
    private User mUserInfo;
    @SerializedName("pictures")
    List<PicUrl> mPicUrlList;

    @SerializedName("media")
    private List<EditorItemModel> mMediaList;

    /**
     * getContent and setContent read and write this same field, so content and summary are one
     * value.
     */
    @SerializedName("summary")
    private String summary = "";

    @SerializedName("content")
    private List<EditorItemModel> mContentList = new ArrayList<>();

    public String getContent() {
        return summary;
    }

    public void setContent(String content) {
        this.summary = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public boolean isMyFavor() {
        return hasFavor == 1;
    }

    /**
     * Shares hasFavor with setHasFavor; any value other than 1 makes isMyFavor false.
     */
    @Override
    public void setIsMyFavor(int isMyFavor) {
        this.hasFavor = isMyFavor;
    }

    @Override
    public int getFavorCount() {
        return favorCount;
    }

    /**
     * Negative input becomes zero, e.g. -1 stores 0 while 5 stores 5.
     */
    @Override
    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount < 0 ? 0 : favorCount;
    }

    public int getHasFavor() {
        return hasFavor;
    }

    public void setHasFavor(int hasFavor) {
        this.hasFavor = hasFavor;
    }

    public int getThankCount() {
        return thankCount;
    }

    public void setThankCount(int thankCount) {
        this.thankCount = thankCount < 0 ? 0 : thankCount;
    }

    public int getHasThank() {
        return hasThank;
    }

    public void setHasThank(int hasThank) {
        this.hasThank = hasThank;
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount < 0 ? 0 : commentCount;
    }

    public User getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(User userInfo) {
        this.mUserInfo = userInfo;
    }

    /**
     * Uses the entity id, cast to int, as the paging key.
     */
    @Override
    public int getKey() {
        return (int) getId();
    }

    /**
     * Always "answer", independent of the item's data.
     */
    @Override
    public String getResourceType() {
        return "answer";
    }

    public int getHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(int hasFollow) {
        this.hasFollow = hasFollow;
    }

    /**
     * Label prefix joined with the raw count, e.g. favorCount 12 gives "赞同12"; the thank and
     * comment texts follow the same pattern.
     */
    public String getFavorCountText() {
        return "赞同" + favorCount;
    }

    public String getThankCountText() {
        return "感谢" + thankCount;
    }

    public String getCommentCountText() {
        return "评论" + commentCount;
    }

    /**
     * Returns the pictures list when it has entries. Otherwise it makes sure a list exists and
     * appends the PicUrl of each media item whose view type is "image", storing them in
     * mPicUrlList so the next call returns them directly. E.g. media [image A, video, image B]
     * with no pictures yields [A, B]. Never returns null.
     */
    @NonNull
    public List<PicUrl> getPicUrlList() {
        if (mPicUrlList != null && mPicUrlList.size() > 0) {
            return mPicUrlList;
        }
        if (mPicUrlList == null) {
            this.mPicUrlList = new ArrayList<>();
        }
        List<EditorItemModel> mediaList = getMediaList();
        if (mediaList == null) {
            return mPicUrlList;
        }
        for (int i = 0; i < mediaList.size(); i++) {
            EditorItemModel editorItemModel = mediaList.get(i);
            if (TextUtils.equals(editorItemModel.getItemViewType(), "image")) {
                mPicUrlList.add(editorItemModel.getPicUrl());
            }
        }
        return mPicUrlList;
    }

    public void setPicUrlList(List<PicUrl> picUrlList) {
        this.mPicUrlList = picUrlList;
    }

    /**
     * The category members below return empty strings and a null icon array; an answer supplies no
     * category data.
     */
    @Override
    public String getAnalyticsEventKey() {
        return "";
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

    public long getTopicId() {
        return mTopicId;
    }

    public void setTopicId(long topicId) {
        mTopicId = topicId;
    }

    public List<EditorItemModel> getContentList() {
        return mContentList;
    }

    public void setContentList(List<EditorItemModel> contentList) {
        mContentList = contentList;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public boolean isAnonymous() {
        return mAnonymous == 1;
    }

    /**
     * Lazily replaces null with an empty list, which getPicUrlList relies on.
     */
    @NonNull
    public List<EditorItemModel> getMediaList() {
        if (mMediaList == null) {
            mMediaList = new ArrayList<>();
        }
        return mMediaList;
    }

    public void setMediaList(List<EditorItemModel> mediaList) {
        mMediaList = mediaList;
    }


    /**
     * Decides from the first media item only; a null or empty media list means not a video.
     */
    public boolean isVideo() {
        if (mMediaList != null && !mMediaList.isEmpty()) {
            return TextUtils.equals("video", mMediaList.get(0).getItemViewType());
        }

        return false;
    }

    /**
     * Falls back to an empty name when no user info is present.
     */
    public String getDisplayName() {
        User user = getUserInfo();
        if (user == null) {
            return "";
        }
        return user.getNickname();
    }
}
