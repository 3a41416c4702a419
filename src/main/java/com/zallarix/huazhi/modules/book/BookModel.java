/*
 * Book entry for lists, holding title, summary, cover, subscription flag, author and categories.
 * It is filled from JSON by Gson, with "categoryList" mapped onto mCategoryList. It reports item
 * view type "book_model" so list holders can pick it, and it can mark itself as the placeholder
 * add button instead of a real book.
 */
package com.zallarix.huazhi.modules.book;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.user.SimpleUser;

import java.util.List;

public class BookModel extends BaseEntity {

    public static final String ITEM_VIEW_TYPE = "book_model";

    private static final long serialVersionUID = -1857528709618987207L;

    private String title = "";
    private String summary = "";
    private String cover = "";
    /**
     * True makes the list show an add tile instead of a book.
     */
    private boolean isAddBtn = false;//标识是否是添加按钮

    private PicUrl coverPicUrl;

    /**
     * 1 means subscribed; isSubscribe() compares with 1, so any other value counts as not
     * subscribed.
     */
    private int isSubscribe;

    private SimpleUser userInfo;

    @SerializedName(value = "categoryList")
    private List<CommonCategory> mCategoryList;

    public boolean isAddBtn() {
        return isAddBtn;
    }

    public void setAddBtn(boolean addBtn) {
        isAddBtn = addBtn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Built from cover on the first call and cached, so a later setCover does not change it unless
     * setCoverPicUrl is also called.
     */
    public PicUrl getCoverPicUrl() {
        if (coverPicUrl == null) {
            coverPicUrl = new PicUrl(cover);
        }
        return coverPicUrl;
    }

    public void setCoverPicUrl(PicUrl coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public SimpleUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SimpleUser userInfo) {
        this.userInfo = userInfo;
    }

    public List<CommonCategory> getCategoryList() {
        return mCategoryList;
    }

    public void setCategoryList(List<CommonCategory> categoryList) {
        mCategoryList = categoryList;
    }

    public boolean isSubscribe() {
        return isSubscribe == 1;
    }

    /**
     * Gives the nickname, then " | " and each category name followed by a space: nickname Ann with
     * categories A and B gives "Ann | A B ". With no user the text starts with " | ", and with
     * neither it is empty.
     */
    public String getSubTitleInfo() {
        StringBuilder content = new StringBuilder();
        SimpleUser userInfo = getUserInfo();
        if (userInfo != null) {
            content = new StringBuilder(userInfo.getNickname());
        }

        List<CommonCategory> categories = getCategoryList();
        if (categories != null && !categories.isEmpty()) {
            content.append(" | ");
            for (int i = 0; i < categories.size(); i++) {
                content.append(categories.get(i).getName());
                content.append(" ");
            }
        }
        return content.toString();
    }

    @Override
    public String getItemViewType() {
        return ITEM_VIEW_TYPE;
    }
}
