/*
 * Extends Article with detail-page data read from JSON: uploader id, pictures, update time, hidden
 * flag, view and share counts, creator and categories. It also exposes the article's content items
 * as a generic entity list for display.
 */
package com.jallenia.models.article;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.editor.EditorItemModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetail extends Article {

    private static final long serialVersionUID = 2787231882662100311L;

    @SerializedName("uid")
    private int mUid;

    /**
     * Returned as-is by getPicUrlList, so it is null when the JSON has no pictures key.
     */
    @SerializedName("pictures")
    private List<PicUrl> mPicUrls;

    @SerializedName("updateTime")
    private long mUpdateTime;

    @SerializedName("isHide")
    private int mIsHide;

    @SerializedName("pvs")
    private int mPvs;

    @SerializedName("shareNum")
    private int mShareCount;

    @SerializedName("creator")
    private String mCreator;

    @SerializedName("categories")
    private List<CommonCategory> mCategories;

    /**
     * Not bound to any JSON key; starts empty and is filled lazily by getDataList.
     */
    private List<ICommon.IBaseEntity> mDataList = new ArrayList<>();

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        mUid = uid;
    }

    @Override
    public List<PicUrl> getPicUrlList() {
        return mPicUrls;
    }

    public void setPicUrls(List<PicUrl> picUrls) {
        mPicUrls = picUrls;
    }

    public int getIsHide() {
        return mIsHide;
    }

    public void setIsHide(int isHide) {
        mIsHide = isHide;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public int getPvs() {
        return mPvs;
    }

    public void setPvs(int pvs) {
        mPvs = pvs;
    }

    public int getShareCount() {
        return mShareCount;
    }

    public void setShareCount(int shareCount) {
        mShareCount = shareCount;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public List<CommonCategory> getCategories() {
        return mCategories;
    }

    public void setCategories(List<CommonCategory> categories) {
        mCategories = categories;
    }

    /**
     * On a call that finds mDataList empty and the content list non-empty, copies all content
     * items into it. Later changes to the content list are not picked up once the copy is made.
     * With no content, the result is the empty list. mDataList must not be set to null, since
     * isEmpty is called on it.
     */
    @Override
    public List<ICommon.IBaseEntity> getDataList() {
        List<EditorItemModel> contentList = getContentList();
        if (mDataList.isEmpty() && contentList != null && !contentList.isEmpty()) {
            mDataList.addAll(getContentList());
        }
        return mDataList;
    }

    public void setDataList(List<ICommon.IBaseEntity> dataList) {
        mDataList = dataList;
    }
}
