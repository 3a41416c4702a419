/*
 * Holds one article as Gson parses it from JSON, where each @SerializedName key maps a server
 * field onto a private member, and exposes it through getters, setters and the methods its
 * interfaces require. Several server flags arrive as ints and read as true only at one exact
 * value: 1 for favor, collect and read, and 2 for the menu check. The cover picture is built
 * lazily from the cover URL string. The key, name, category type and analytics methods reuse the
 * title and the id that getId() supplies.
 */
package com.jallenia.huazhi.detail.models;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.business.BusinessItem;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.user.SimpleUser;

import java.util.ArrayList;
import java.util.List;

public class Article extends BaseEntity
        implements ICommon.IBaseEntity,
        ITabViewPagerHelper.ICategory,
        ContentFavorable, BusinessItem {
    private static final long serialVersionUID = 2787231882662100311L;

    /**
     * Status strings an article may carry while under review, after being refused, or once
     * published; nothing in this class compares against them.
     */
    public final static String TYPE_REVIEWING = "reviewing"; // 审核中
    public final static String TYPE_REFUSED = "unpass";
    public final static String TYPE_PUBLISHED = "published"; // 已发布

    @SerializedName("title")
    private String mTitle = "";
    @SerializedName("cid")
    private long mCid;
    @SerializedName("summary")
    private String mSummary = "";
    @SerializedName("avatar")
    private String mCoverUrl;
    /**
     * Cached wrapper around mCoverUrl with no serialized name; getCoverPicUrl fills it on first
     * use.
     */
    private PicUrl coverPicUrl;
    @SerializedName("favorNum")
    private int mFavorCount;
    @SerializedName("hasCollect")
    private int mHasCollect;
    @SerializedName("hasFavor")
    private int mIsMyFavor;
    @SerializedName("commentNum")
    private int mCommentCount;
    @SerializedName("userInfo")
    private SimpleUser mAuthor;
    @SerializedName("createTime")
    private long mTime;
    @SerializedName("publishTime")
    private long mPublishTime;
    @SerializedName("hasRead")
    private int mHasRead;
    @SerializedName("content")
    private List<EditorItemModel> mContentList = new ArrayList<>();
    /**
     * Plain string body, separate from the parsed content block list; getContent and setContent
     * touch only this string.
     */
    private String mContent = "";
    @SerializedName("bitProperty")
    private int mBitProperty;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public PicUrl getCoverPicUrl() {
        // Built only once, so a later setCoverUrl leaves the cached PicUrl on the old URL until
        // setCoverPicUrl(null) clears the cache.
        if (coverPicUrl == null)
            coverPicUrl = new PicUrl(mCoverUrl);
        return coverPicUrl;
    }

    public void setCoverPicUrl(PicUrl coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    @Override
    public int getFavorCount() {
        return mFavorCount;
    }

    @Override
    public void setFavorCount(int favorCount) {
        mFavorCount = favorCount;
    }

    public int getIsMyFavor() {
        return mIsMyFavor;
    }

    @Override
    public void setIsMyFavor(int isMyFavor) {
        mIsMyFavor = isMyFavor;
    }

    @Override
    public boolean isMyFavor() {
        // Only exactly 1 counts as favored, so 0, 2 or any other value reads false; getIsMyFavor
        // and getMyFavor return the raw int.
        return mIsMyFavor == 1;
    }

    public int getMyFavor() {
        return mIsMyFavor;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    @Override
    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public long getCid() {
        return mCid;
    }

    public void setCid(long cid) {
        mCid = cid;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public void setContent(String content) {
        mContent = content;
    }

    public SimpleUser getAuthor() {
        return mAuthor;
    }

    public void setAuthor(SimpleUser author) {
        mAuthor = author;
    }

    public int getHasCollect() {
        return mHasCollect;
    }

    public void setHasCollect(int hasCollect) {
        mHasCollect = hasCollect;
    }

    /**
     * Same rule as the favor flag: only a stored 1 means collected.
     */
    public boolean isMyCollected() {
        return mHasCollect == 1;
    }

    public int getMyCollected() {
        return mHasCollect;
    }

    @Override
    public int getKey() {
        // Narrows the long id to int, so an id above Integer.MAX_VALUE keeps only its low 32 bits;
        // for example 4294967301 (2^32 + 5) becomes key 5.
        return (int) getId();
    }

    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public List<ICommon.IBaseEntity> getDataList() {
        // Articles have no child entries at this level; ArticleDetail overrides this to return its
        // content blocks.
        return null;
    }

    @Override
    @Nullable
    public String[] getIconArray() {
        return null;
    }

    @Override
    public String getAnalyticsEventKey() {
        return getTitle();
    }

    @Override
    public String getCategoryType() {
        // The category type is the id as a decimal string, so id 42 gives "42".
        return String.valueOf(getId());
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getPublishTime() {
        return mPublishTime;
    }

    public void setPublishTime(long publishTime) {
        mPublishTime = publishTime;
    }

    public boolean isMenu() {
        // Tests equality with 2 rather than a set bit, so a bit property of 3 returns false even
        // though its 2-bit is set.
        return mBitProperty == 2;
    }

    public List<EditorItemModel> getContentList() {
        return mContentList;
    }

    public void setContentList(List<EditorItemModel> contentList) {
        mContentList = contentList;
    }

    public boolean hasRead() {
        // As with the other flags, only a stored 1 counts as read.
        return mHasRead == 1;
    }

    public void setRead(int hasRead) {
        mHasRead = hasRead;
    }

    public int getHasRead() {
        return mHasRead;
    }

    @Override
    public List<PicUrl> getPicUrlList() {
        // The list form carries no pictures; ArticleDetail returns its parsed "pictures" list
        // instead.
        return null;
    }

    @Override
    public String getResourceType() {
        // Fixed tag naming this entity's resource kind, the same for every instance and subclass.
        return "article";
    }
}
