/*
 * Gson-mapped search item that carries a title, an integer type, a count and a nested list of
 * further items of the same class, so one object can hold a whole result tree. String type names
 * and integer flags are kept as constants, and a static helper turns a fixed title and flag table
 * into tab categories.
 */
package com.zallarix.huazhi.modules.search.model;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ITabViewPagerHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchItemModel implements Serializable {

    private static final long serialVersionUID = 7916819296691005539L;

    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_ANSWER = "answer";
    public static final String TYPE_USER = "user";

    /**
     * Each flag is a distinct power of two: 1, 2, 4, 8.
     */
    public static final int ARTICLE_FLAG = 1;
    public static final int VIDEO_FLAG = 2;
    public static final int TREND_FLAG = 4;
    public static final int USER_FLAG = 8;

    @SerializedName("title")
    private String mTitle = "";
    @SerializedName("type")
    private int mType;
    @SerializedName("count")
    private int mCount;
    @SerializedName("dataList")
    private List<SearchItemModel> dataList = new ArrayList<>();

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public List<SearchItemModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<SearchItemModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * Pairs titles and flags by index, so index 0 gives category (1, 文章) and index 1 gives (8,
     * 用户); both arrays must stay the same length.
     */
    public static List<ITabViewPagerHelper.ICategory> getCategories() {
        String[] titles = new String[]{"文章","用户"};
        int[] types = {ARTICLE_FLAG,USER_FLAG};
        List<ITabViewPagerHelper.ICategory> categories = new ArrayList<>();
        for (int i = 0, size = titles.length; i < size; i++) {
            CommonCategory category = new CommonCategory(types[i], titles[i]);
            categories.add(category);
        }
        return categories;
    }
}
