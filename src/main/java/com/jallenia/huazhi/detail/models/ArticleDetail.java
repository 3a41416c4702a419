/*
 * Extends the article with the fields a full detail response carries, such as pictures, delete and
 * hide flags, view and share counts, creator and categories, each mapped by Gson from its JSON
 * key. It replaces the parent's null picture list with the parsed pictures and turns the parsed
 * content blocks into the entity list the category interface asks for.
 */
package com.jallenia.huazhi.detail.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.editor.EditorItemModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetail extends Article {
    private static final long serialVersionUID = 2787231882662100311L;

    @SerializedName("pictures")
    private List<PicUrl> mPicUrls;
    @SerializedName("isDelete")
    private int mIsDelete;
    @SerializedName("uid")
    private int mUid;
    @SerializedName("isHide")
    private int mIsHide;
    @SerializedName("updateTime")
    private long mUpdateTime;
    @SerializedName("pvs")
    private int mPvs;
    @SerializedName("shareNum")
    private int mShareCount;
    @SerializedName("creator")
    private String mCreator;
    @SerializedName("categories")
    private List<CommonCategory> mCategories;
    /**
     * Starts empty and is filled from the content list by the first getDataList call that finds
     * content; setDataList replaces it outright.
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
        // Can be null when the response had no "pictures" key, since this field has no default.
        return mPicUrls;
    }

    public void setPicUrls(List<PicUrl> picUrls) {
        mPicUrls = picUrls;
    }

    public int getIsDelete() {
        return mIsDelete;
    }

    public void setIsDelete(int isDelete) {
        mIsDelete = isDelete;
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

    @Override
    public List<ICommon.IBaseEntity> getDataList() {
        List<EditorItemModel> list = getContentList();
        // Copies only while mDataList is still empty, so repeated calls do not duplicate blocks;
        // content set after the first copy is not picked up, and a null or empty content list
        // leaves the result empty.
        if (mDataList.isEmpty() && list != null && !list.isEmpty()) {
            mDataList.addAll(getContentList());
        }
        return mDataList;
    }

    public void setDataList(List<ICommon.IBaseEntity> dataList) {
        // A non-empty list set here is returned as is, and getDataList never merges the content
        // list into it.
        mDataList = dataList;
    }
}
