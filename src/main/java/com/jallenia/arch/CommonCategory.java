/*
 * Tab category that Gson can fill from "name" or "title" for the name and from "id" or "cid" for
 * the id. A negative id makes the tab key fall back to an index, and an empty type falls back to
 * the id as text.
 */
package com.jallenia.arch;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseHeaderModel;

public class CommonCategory implements ITabViewPagerHelper.ICategory, BaseHeaderModel {
    private static final long serialVersionUID = -855362673593887728L;

    @SerializedName(value = "name", alternate = {"title"})
    private String mName;
    @SerializedName(value = "id", alternate = {"cid"})
    private int mId;
    @SerializedName(value = "type")
    private String mCategoryType;

    /**
     * Used as the key when the id is negative. It stays 10000 until setIndex changes it.
     */
    private int mIndex = 10000;

    public CommonCategory() {
    }

    public CommonCategory(int id, String name) {
        this.mId = id;
        this.mName = name;
    }

    /**
     * Example: id 7 gives 7; id -1 with the default index gives 10000.
     */
    @Override
    public int getKey() {
        return mId < 0 ? mIndex : mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public long getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @Nullable
    @Override
    public String[] getIconArray() {
        // An empty array, not null.
        return new String[0];
    }


    @Override
    public String getCategoryType() {
        // Example: a null or empty type with id 12 gives "12". getItemViewType instead returns the
        // raw type, which may be null.
        return TextUtils.isEmpty(mCategoryType) ? String.valueOf(mId) : mCategoryType;
    }

    public void setCategoryType(String categoryType) {
        mCategoryType = categoryType;
    }

    @Override
    public String getAnalyticsEventKey() {
        return null;
    }

    @Override
    public String getItemViewType() {
        return mCategoryType;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
