/*
 * An article record filled from JSON by Gson, with each field bound to the key in its
 * SerializedName. It serves several roles at once: a favorable item, a content parser, and a tab
 * category whose key and category type both come from the entity id. Yes/no flags arrive as ints,
 * and only the value 1 counts as true. The cover PicUrl is built from the cover URL on first
 * request and then reused. The icon, picture and data lists are null here; ArticleDetail supplies
 * the last two.
 */
package com.jallenia.models.article;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.models.detail.ContentParser;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.user.User;

import java.util.ArrayList;
import java.util.List;

public class Article extends BaseEntity implements ICommon.IBaseEntity,
        ITabViewPagerHelper.ICategory, FavorableItem, ContentParser {


    private static final long serialVersionUID = 2787231882662100311L;


    /**
     * Status strings for an article's publication state: published, refused and under review.
     */
    public static final String TYPE_PUBLISHED = "published";
    public static final String TYPE_REFUSED = "unpass";
    public static final String TYPE_REVIEWING = "reviewing";

    @SerializedName("title")
    private String mTitle = "";

    @SerializedName("summary")
    private String mSummary = "";

    @SerializedName("avatar")
    private String mCoverUrl;

    @SerializedName("favorNum")
    private int mFavorCount;

    /**
     * Raw favor flag as sent by the server; isMyFavor treats only 1 as favored, so 0 or any other
     * value reads as not favored.
     */
    @SerializedName("hasFavor")
    private int mIsMyFavor;

    @SerializedName("commentNum")
    private int mCommentCount;

    @SerializedName("cid")
    private long mCid;

    /**
     * Starts as an empty list, so getContentList is non-null unless setContentList is given null
     * or the JSON holds an explicit null.
     */
    @SerializedName("content")
    private List<EditorItemModel> mContentList = new ArrayList<>();
    /**
     * 文章内容
     */
    private String mContent = "";

    @SerializedName("userInfo")
    private User mAuthor;

    /**
     * 是否收藏
     */
    @SerializedName("hasCollect")
    private int mHasCollect;

    @SerializedName("createTime")
    private long mTime;

    @SerializedName("publishTime")
    private long mPublishTime;

    /**
     * isMenu compares the whole value with 2 rather than testing a single bit, so a value of 3
     * gives false.
     */
    @SerializedName("bitProperty")
    private int mBitProperty;

    @SerializedName("hasRead")
    private int mHasRead;

    /**
     * Cache for getCoverPicUrl with no SerializedName, filled on demand rather than from the JSON
     * cover key.
     */
    private PicUrl coverPicUrl;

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

    /**
     * Builds the PicUrl from mCoverUrl only while the cache is null; changing the cover URL
     * afterwards keeps the old object unless setCoverPicUrl replaces it.
     */
    public PicUrl getCoverPicUrl() {
        if (coverPicUrl == null) {
            coverPicUrl = new PicUrl(mCoverUrl);
        }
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
        return mIsMyFavor == 1;
    }

    /**
     * Returns the same raw int as getIsMyFavor.
     */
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

    public User getAuthor() {
        return mAuthor;
    }

    public void setAuthor(User author) {
        mAuthor = author;
    }

    public int getHasCollect() {
        return mHasCollect;
    }

    public void setHasCollect(int hasCollect) {
        mHasCollect = hasCollect;
    }

    /**
     * True only when the collect flag is exactly 1.
     */
    public boolean isMyCollected() {
        return mHasCollect == 1;
    }


    public int getMyCollected() {
        return mHasCollect;
    }

    @Override
    public String getResourceType() {
        return TYPE_ARTICLE;
    }

    @Override
    public int getKey() {
        // Narrows the long id to int, so ids above Integer.MAX_VALUE wrap; for example, 2147483648
        // becomes -2147483648.
        return (int) getId();
    }

    @Override
    public String getName() {
        return getTitle();
    }


    @Override
    public String getAnalyticsEventKey() {
        return getTitle();
    }

    @Override
    public String getCategoryType() {
        // The id as a decimal string, so id 42 gives "42".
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
        return mBitProperty == 2;
    }

    public List<EditorItemModel> getContentList() {
        return mContentList;
    }

    public void setContentList(List<EditorItemModel> contentList) {
        mContentList = contentList;
    }

    @Nullable
    @Override
    public String[] getIconArray() {
        // Articles carry no icon array, so callers must handle null.
        return null;
    }

    @Override
    public List<PicUrl> getPicUrlList() {
        // Null here; ArticleDetail returns its pictures list instead.
        return null;
    }

    @Override
    public List<ICommon.IBaseEntity> getDataList() {
        // Null here; ArticleDetail overrides this to build a list from the content items.
        return null;
    }

    public boolean hasRead() {
        // Read only when the flag is exactly 1.
        return mHasRead == 1;
    }

    public void setRead(int hasRead) {
        mHasRead = hasRead;
    }

    public int getHasRead() {
        return mHasRead;
    }
}
