/*
 * Splits a list of editor content items at mInitSize into a shown part and a hidden remainder, and
 * records whether the item was clicked. The split is inclusive: index mInitSize belongs to the
 * shown part, so the hidden part starts at mInitSize + 1. isShowPart reports whether a hidden part
 * exists.
 */
package com.jallenia.weekactivity.models;

import android.support.annotation.Nullable;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.editor.EditorItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 活动详情列表
 */

public class DetailModel extends BaseEntity {

    private static final long serialVersionUID = -7008899503888113042L;
    private List<EditorItemModel> mContentList = new ArrayList<>();
    private List<PicUrl> mPicUrlList = new ArrayList<>();
    /**
     * Index of the last item in the shown part, not a count of shown items.
     */
    private int mInitSize;
    private int mCurrentSize;

    // 标志是否已经点击
    private boolean mIsClicked;

    public List<EditorItemModel> getContentList() {
        return mContentList;
    }

    public void setContentList(List<EditorItemModel> contentList) {
        mContentList = contentList;
    }

    /**
     * With 5 items and mInitSize 2, this returns items 0 to 2, three items; with mInitSize 5 or
     * more it returns a copy of the whole list.
     */
    public List<ICommon.IBaseEntity> getShowPartList(){
        if (mInitSize >= mContentList.size()){
            return new ArrayList<>(mContentList);
        }
        List<ICommon.IBaseEntity> list = new ArrayList<>();
        for (int i = 0; i <= mInitSize; i++){
            list.add(mContentList.get(i));
        }
        return list;
    }

    @Nullable
    public List<ICommon.IBaseEntity> getHidePartList(){
        if (mInitSize >= mContentList.size()){
            return null;
        }
        List<ICommon.IBaseEntity> list = new ArrayList<>();
        for (int i = mInitSize + 1; i < mContentList.size(); i++){
            list.add(mContentList.get(i));
        }
        return list;
    }

    public List<PicUrl> getPicUrlList() {
        return mPicUrlList;
    }

    public void setPicUrlList(List<PicUrl> picUrlList) {
        mPicUrlList = picUrlList;
    }

    public int getInitSize() {
        return mInitSize;
    }

    public void setInitSize(int initSize) {
        mInitSize = initSize;
    }

    /**
     * True exactly when getHidePartList returns a non-null list.
     */
    public boolean isShowPart() {
        return getInitSize() < mContentList.size();
    }

    public int getCurrentSize() {
        return mCurrentSize;
    }

    public void setCurrentSize(int currentSize) {
        mCurrentSize = currentSize;
    }

    public boolean isClicked() {
        return mIsClicked;
    }

    public void setClicked(boolean clicked) {
        mIsClicked = clicked;
    }
}
