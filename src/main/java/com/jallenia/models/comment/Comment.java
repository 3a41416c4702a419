/*
 * Holds one comment on an article as mapped by Gson, with its author, reply target, counts, favor
 * flag and a list of nested replies. Display text is built lazily: getters turn the content or the
 * first two replies into SpannableStringBuilder objects through the app's text parser and keep
 * them in transient fields, so each is built once and skipped by serialization. Reply text is
 * first assembled by the private getReplyString overloads, which colour the name part and the body
 * with ForegroundColorSpans. compareTo ranks comments by favors plus twice the replies, highest
 * first, and the count setters clamp negatives to zero.
 */
package com.jallenia.models.comment;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseHeaderModel;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.models.user.SimpleUser;
import com.jallenia.models.user.User;
import com.jallenia.utils.ColorUtils;

import app.core.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章评价的实体
 */
public class Comment implements BaseHeaderModel, FavorableItem, Comparable {

    private static final long serialVersionUID = -3722412384255199438L;

    @SerializedName("id")
    private int mId;
    @SerializedName("acid")
    private int mAcid;
    @SerializedName("aid")
    private int mAid;
    @SerializedName("crid")
    private int mCrid;
    @SerializedName("ccid")
    private int mCcid;
    @SerializedName("content")
    private String mContent; // 评论内容
    @SerializedName("userInfo")
    @Nullable
    private User mUser;
    @SerializedName("replyNum")
    private int mReplyCount; // 回复数量
    @SerializedName("favorNum")
    private int mFavorCount; // 论评点赞数量
    @SerializedName("createTime")
    private long mTime; // 评论的发表时间
    /**
     * Only the value 1 means favored; see isMyFavor.
     */
    @SerializedName("hasFavor")
    private int mIsMyFavor; // 是否被点过赞
    /**
     * getReply1Name and getReply1Content read index 0 of this list, and the Reply2 getters read
     * index 1.
     */
    @SerializedName("replyList")
    private List<Comment> mReplyList = new ArrayList<>(); // 评论的子评论
    @SerializedName("toUid")
    private int mToUid; // 回复的用户id
    @SerializedName("toUserInfo")
    private SimpleUser mToUser;
    /**
     * @{link View}类型
     */
    private String mItemViewType;
    /**
     * 文本内容的{@link SpannableStringBuilder}
     */
    private transient SpannableStringBuilder mContentSpannableStringBuilder;
    /**
     * 第一个回复内容的{@link SpannableStringBuilder}
     */
    private transient SpannableStringBuilder mReply1ContentSpannableStringBuilder;
    /**
     * 第二个回复内容的{@link SpannableStringBuilder}
     */
    private transient SpannableStringBuilder mReply2ContentSpannableStringBuilder;
    /**
     * Cache for getReplySpannableStringBuilder; like the other builders it is transient, so it is
     * null again after deserialization and is rebuilt on the next call.
     */
    private transient SpannableStringBuilder mReplySpannableStringBuilder;
    @SerializedName("isDelete")
    private int mIsDelete;

    /**
     * 获取文本内容的{@link SpannableStringBuilder}缓存
     *
     * @param textSize 文本的大小
     * @param isBold  文本字体是否加粗
     */
    public SpannableStringBuilder getContentSpannableStringBuilder(int textSize, boolean isBold) {
        // Built once: textSize and isBold of later calls are ignored while the cache is set, so a
        // comment shown at two sizes keeps the first rendering.
        if (mContentSpannableStringBuilder == null) {
            mContentSpannableStringBuilder = AppContext.getTextParser().toSpannable(getContent(), textSize, isBold);
        }
        return mContentSpannableStringBuilder;
    }

    /**
     * 获取第一个回复内容的{@link SpannableStringBuilder}缓存
     *
     * @param textSize 文本的大小
     * @param isBold  文本字体是否加粗
     */
    public SpannableStringBuilder getReply1ContentSpannableStringBuilder(int textSize, boolean isBold) {
        // Needs at least one reply, because getReply1Content reads index 0 without a size check
        // and an empty list throws IndexOutOfBoundsException.
        if (mReply1ContentSpannableStringBuilder == null) {
            mReply1ContentSpannableStringBuilder = AppContext.getTextParser().toSpannable(
                    getReplyString(getReply1Name(), getReply1Content()), textSize, isBold);
        }
        return mReply1ContentSpannableStringBuilder;
    }

    /**
     * 获取第二个回复内容的{@link SpannableStringBuilder}缓存
     *
     * @param textSize 文本的大小
     * @param isBold  文本字体是否加粗
     */
    public SpannableStringBuilder getReply2ContentSpannableStringBuilder(int textSize, boolean isBold) {
        // Same as the first reply but needs at least two replies, as getReply2Content reads index
        // 1 unchecked.
        if (mReply2ContentSpannableStringBuilder == null) {
            mReply2ContentSpannableStringBuilder = AppContext.getTextParser().toSpannable(
                    getReplyString(getReply2Name(), getReply2Content()), textSize, isBold);
        }
        return mReply2ContentSpannableStringBuilder;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public long getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getAid() {
        return mAid;
    }

    public void setAid(int aid) {
        mAid = aid;
    }

    @Nullable
    public SimpleUser getUser() {
        return mUser;
    }

    public void setUser(@Nullable User user) {
        mUser = user;
    }

    /**
     * Has no effect on this model; the reply count is kept through setReplyCount.
     */
    @Override
    public void setCommentCount(int commentCount) {
    }

    public int getReplyCount() {
        return this.mReplyCount;
    }

    public void setReplyCount(int replyCount) {
        // Negative counts are stored as 0; for example, setReplyCount(-3) leaves 0.
        this.mReplyCount = (replyCount < 0) ? 0 : replyCount;
    }

    @Override
    public int getFavorCount() {
        return this.mFavorCount;
    }

    @Override
    public void setFavorCount(int favorCount) {
        // Clamped like the reply count, so the sort score in compareTo never gets a negative favor
        // term.
        this.mFavorCount = (favorCount < 0) ? 0 : favorCount;
    }

    public String getReply1Name() {
        // Returns an empty name when there is no reply or the reply has no user, instead of
        // reading a missing element.
        if (mReplyList.isEmpty()) {
            return "";
        }
        SimpleUser user = mReplyList.get(0).mUser;
        return user == null ? "" : user.getNickname();
    }

    public String getReply1Content() {
        // Precondition: the reply list is not empty, since unlike getReply1Name there is no size
        // check.
        return mReplyList.get(0).mContent;
    }

    public String getReply2Name() {
        // Fewer than two replies gives an empty name.
        if (mReplyList.size() < 2) {
            return "";
        }
        SimpleUser user = mReplyList.get(1).mUser;
        return user == null ? "" : user.getNickname();
    }

    public String getReply2Content() {
        return mReplyList.get(1).mContent;
    }

    public long getTime() {
        return this.mTime;
    }

    /**
     * 设置评论的时间
     */
    public void setTime(long time) {
        this.mTime = time;
    }

    public SimpleUser getToUser() {
        return mToUser;
    }

    public void setToUser(SimpleUser user) {
        this.mToUser = user;
    }

    public List<Comment> getReplyList() {
        return mReplyList;
    }

    public void setReplyList(List<Comment> replyList) {
        mReplyList = replyList;
    }

    public int getAcid() {
        return mAcid;
    }

    public void setAcid(int id) {
        mAcid = id;
    }

    /**
     * 获取回复的用户id
     */
    public int getToUid() {
        return mToUid;
    }

    public void setToUid(int toUid) {
        mToUid = toUid;
    }

    @Override
    public boolean isMyFavor() {
        // Any stored value other than 1, including 0 or 2, reads as not favored.
        return this.mIsMyFavor == 1;
    }

    public int getIsMyFavor(){
        return mIsMyFavor;
    }

    @Override
    public void setIsMyFavor(int isMyFavor) {
        this.mIsMyFavor = isMyFavor;
    }

    @Override
    public String getResourceType() {
        return "";
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        // The score is favor count plus twice the reply count, and the argument's score is
        // compared against this one's, so higher scores sort first. For example, this has 3 favors
        // and 1 reply (score 5) and obj has 1 favor and 4 replies (score 9): Integer.compare(9, 5)
        // is 1, so this sorts after obj.
        if (obj instanceof Comment) {
            Comment source = (Comment) obj;
            int sourceSortCount = source.getFavorCount() + source.mReplyCount * 2;
            int currentSortCount = getFavorCount() + getReplyCount() * 2;
            return Integer.compare(sourceSortCount, currentSortCount);
        }
        // Any non-Comment argument makes this compare as smaller, so it is placed before that
        // object.
        return -1;
    }

    @Override
    public String getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(String viewType) {
        this.mItemViewType = viewType;
    }

    private CharSequence getReplyString(String replyName, String replyContent) {
        CharSequence reply;
        // Name and content are joined into one string; the first span colours the name range with
        // a ColorUtils colour and the second paints the rest black.
        Spannable spannable = new SpannableString(replyName + "" + replyContent);
        spannable.setSpan(
                new ForegroundColorSpan(ColorUtils.parseColor("")),
                0, replyName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                replyName.length() + 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        reply = spannable;
        return reply;
    }

    /**
     * 获取回复的{@link SpannableStringBuilder}缓存
     *
     * @param info      评论的信息
     * @param textSize 文本的大小
     * @param isBold   文本字体是否加粗
     */
    public SpannableStringBuilder getReplySpannableStringBuilder(Comment info, int textSize, boolean isBold) {
        // Cached on first call regardless of info: later calls with a different reply return the
        // text built for the first one.
        if (mReplySpannableStringBuilder == null) {
            mReplySpannableStringBuilder = AppContext.getTextParser().toSpannable(getReplyString(info), textSize, isBold);
        }
        return mReplySpannableStringBuilder;
    }

    /**
     * 获取回复内容的{@link SpannableStringBuilder}
     *
     * @param reply 回复信息
     */
    private CharSequence getReplyString(Comment reply) {
        // When the reply's author is also its toUid target, that reply's plain content is returned
        // without any spans.
        if (reply.getUser() != null && reply.getToUid() == reply.getUser().getUid()) {
            return reply.getContent();
        }
        // Otherwise the target name comes from this comment's getToUser(), which must be non-null
        // here, and the body comes from this comment's own content, not from reply.
        String replyName = getToUser().getNickname();
        Spannable spannable = new SpannableString("" + replyName + "" + getContent());
        // The text is cut into three ranges by fixed offsets around the nickname: black, then the
        // ColorUtils colour for the name, then black to the end.
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("")), 2, replyName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), replyName.length() + 3, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public int getIsDelete() {
        return mIsDelete;
    }

    public void setIsDelete(int isDelete) {
        this.mIsDelete = isDelete;
    }

    public int getCcid() {
        return mCcid;
    }

    public int getCrid() {
        return mCrid;
    }
}
