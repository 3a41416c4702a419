/*
 * A list-item model used both as a Room row in the voice_package table and as a Gson target that
 * accepts several alternate JSON keys. It adapts its title, subtitle, icon and right text to the
 * generic left/right item interface. Fields marked Ignore are kept in memory only. Equality and
 * hashing use the no key, or the title when the no is empty.
 */
package com.jallenia.models.business;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;

import java.util.List;

/**
 * 类别:数据库 名字：voice_package 列表，类别标签
 */
@Entity(tableName = "voice_package")
public class BaseUnificationItemModel extends BaseEntity implements ICommon.ICommonItemEntity {

    /**
     * FLAG_CATEGORY is 1 and FLAG_LIST is 2, both derived from this base.
     */
    private static final int FLAG_BASE = 1;

    public static final int FLAG_CATEGORY = FLAG_BASE;

    public static final int FLAG_LIST = FLAG_BASE + 1;

    private static final long serialVersionUID = 1489492088066179169L;

    /**
     * Primary key stored in column id and read from JSON key no; it defaults to "" so it is
     * non-null on construction.
     */
    @ColumnInfo(name = "id")
    @NonNull
    @SerializedName("no")
    @PrimaryKey
    private String mNo = "";

    /**
     * 数据库字段key
     */
    @ColumnInfo(name = "uid")
    private String userId = "";

    /**
     * Not stored in the table; getIconPicUrl substitutes an empty PicUrl when it is null.
     */
    @Ignore
    @SerializedName(value = "icon")
    private PicUrl mIconPicUrl;

    /**
     * Filled from whichever of title, content, name or nickname appears in the JSON, and stored in
     * column name.
     */
    @ColumnInfo(name = "name")
    @SerializedName(value = "title", alternate = {"content", "name", "nickname"})
    private String mTitle;

    @ColumnInfo(name = "intro")
    @SerializedName(value = "subTitle", alternate = {"intro"})
    private String mSubTitle;

    /**
     * Kept only in memory; filled from JSON count or value.
     */
    @Ignore
    @SerializedName(value = "count", alternate = {"value"})
    private int mCount;

    @Ignore
    @SerializedName(value = "rightText")
    private String mRightText;

    @SerializedName(value = "imgs")
    private List<PicUrl> mImages;


    /**
     * Never returns null: the first call on a missing icon creates and keeps an empty PicUrl.
     */
    public PicUrl getIconPicUrl() {
        if (mIconPicUrl == null) {
            mIconPicUrl = PicUrl.newPicUrl("");
        }
        return mIconPicUrl;
    }

    public void setIconPicUrl(PicUrl iconPicUrl) {
        mIconPicUrl = iconPicUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getRightText() {
        return mRightText;
    }

    public void setRightText(String rightText) {
        mRightText = rightText;
    }

    @NonNull
    public String getNo() {
        return mNo;
    }

    public void setNo(@NonNull String no) {
        this.mNo = no;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    @NonNull
    @Override
    public PicUrl getLeftIconPicUrl() {
        return getIconPicUrl();
    }

    @NonNull
    @Override
    public String getLeftTitle() {
        return getTitle();
    }

    @NonNull
    @Override
    public String getLeftSubTitle() {
        return getSubTitle();
    }

    @NonNull
    @Override
    public String getRightTitle() {
        return getRightText();
    }

    /**
     * Gives the same right text as getRightTitle.
     */
    @NonNull
    @Override
    public String getRightSubTitle() {
        return getRightText();
    }

    /**
     * When this item's no is empty but its title is not, two items match by title; for example, no
     * "" and title "a" equals another item titled "a". Otherwise they match by no.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        BaseUnificationItemModel that = (BaseUnificationItemModel) obj;
        if (TextUtils.isEmpty(this.getNo()) && !TextUtils.isEmpty(this.getTitle())) {
            return TextUtils.equals(that.getTitle(), this.getTitle());
        } else {
            return TextUtils.equals(that.getNo(), this.getNo());
        }
    }

    @Override
    public int hashCode() {
        String no = this.getNo();
        String title = this.getTitle();
        if (title == null) {
            title = "";
        }
        // Uses the no when it is non-empty, otherwise the title, with a null title taken as "".
        if (!TextUtils.isEmpty(no)) {
            return no.hashCode();
        }
        return title.hashCode();
    }

    @Override
    public List<PicUrl> getImages() {
        return mImages;
    }

    public void setImages(List<PicUrl> images) {
        mImages = images;
    }

    /**
     * Has no effect; the view type is fixed.
     */
    @Override
    public void setItemViewType(String type) {

    }

    /**
     * Every item reports the constant "itemView".
     */
    @Override
    public String getItemViewType() {
        return "itemView";
    }
}
