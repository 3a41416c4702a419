/*
 * One page of a paged list response: a total count, a pass flag, the items, and an order key that
 * acts as the cursor for the next page. update merges a later page into this one by overwriting
 * the scalar fields and inserting the new items.
 */
package com.jallenia.models.business;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源类型列表
 */
public class CommonListModel<T extends Serializable> implements Serializable {

    private static final long serialVersionUID = -2274293820369978520L;

    /**
     * Read from count, cpCount or totalCount.
     */
    @SerializedName(alternate = {"cpCount", "totalCount"}, value = "count")
    private int mCount;

    @SerializedName("passSecretTest")
    private int mPassSecretTest;

    @SerializedName(alternate = {"downList"}, value = "list")
    protected List<T> mData = new ArrayList<>();

    /**
     * Cursor for the next page; hasMore is true only while it is non-empty.
     */
    @SerializedName(alternate = {"orderkey"}, value = "orderKey")
    private String mOrderKey = "";

    public String getOrderKey() {
        return mOrderKey;
    }

    public void setOrderKey(String orderKey) {
        mOrderKey = orderKey;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    /**
     * Appends to the current list; the argument must be non-null.
     */
    public void addAll(List<T> list) {
        mData.addAll(list);
    }

    public void clear() {
        mData.clear();
    }

    /**
     * Appends the incoming page at the end of the current items.
     */
    public void update(CommonListModel<T> commonListModel) {
        update(getData().size(), commonListModel);
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    /**
     * Copies the incoming count, order key and pass flag over this model's values, then inserts
     * its items at index. The index must be between 0 and the current size; with 10 items, 0
     * prepends and 10 appends.
     */
    public void update(int index, CommonListModel<T> commonListModel) {
        setCount(commonListModel.getCount());
        setOrderKey(commonListModel.getOrderKey());
        setPassSecretTest(commonListModel.getPassSecretTest());
        getData().addAll(index, commonListModel.getData());
    }

    public boolean hasMore() {
        return !TextUtils.isEmpty(mOrderKey);
    }

    // 上次进行数据获取的方式，是首次刷新还是分页刷新
    private int mLoadType;

    public int getLoadType() {
        return mLoadType;
    }

    public void setLoadType(int loadType) {
        mLoadType = loadType;
    }

    public int getPassSecretTest() {
        return mPassSecretTest;
    }

    public void setPassSecretTest(int passSecretTest) {
        mPassSecretTest = passSecretTest;
    }
}
