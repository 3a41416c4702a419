/*
 * Base for list entities: it carries a numeric id, identify and uniId strings, a link, a delete
 * flag, and UI state such as status, a disabled flag and an item view type. Gson fills the id from
 * "id" or "aid" and the link from "link" or "route". Equality and hashing rest on the numeric id
 * alone.
 */
package com.jallenia.arch.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.LinkEntity;

public class BaseEntity implements ICommon.IBaseEntity {
    private static final long serialVersionUID = -7624532587483849169L;

    @SerializedName(value = "id", alternate = "aid")
    private long mId;
    @SerializedName("identify")
    private String mIdentify;
    @SerializedName("uniId")
    private String mUniId;
    /**
     * 关联的Link类
     */
    @SerializedName(value = "link", alternate = "route")
    private LinkEntity<ICommon.IBaseEntity> mLink;

    @SerializedName("isDelete")
    private int mIsDelete;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getIdentify() {
        return mIdentify;
    }

    public void setIdentify(String mIdentify) {
        this.mIdentify = mIdentify;
    }

    public String getUniId() {
        return mUniId;
    }

    public void setUniId(String uniId) {
        this.mUniId = uniId;
    }

    @Override
    public LinkEntity<ICommon.IBaseEntity> getLink() {
        return mLink;
    }

    public void setLink(LinkEntity<ICommon.IBaseEntity> link) {
        this.mLink = link;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(int status) {
        mStatus = status;
    }

    private int mStatus;

    private boolean mDisable;

    public boolean isDisable() {
        return mDisable;
    }

    public void setDisable(boolean disable) {
        mDisable = disable;
    }

    protected String mItemViewType;

    @Override
    public String getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(String itemViewType) {
        mItemViewType = itemViewType;
    }

    /**
     * Two entities of the same class are equal only when they share a nonzero id; an entity with
     * id 0 equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        BaseEntity other = (BaseEntity) obj;
        if (getId() == 0) {
            return false;
        }

        return other.getId() == getId();
    }

    /**
     * Mirrors equals: id 0 falls back to identity hashing, otherwise the decimal id string is
     * hashed and multiplied by 31, so id 42 gives "42".hashCode() * 31. Both branches of the uniId
     * check return the same value, so the result depends only on the id.
     */
    @Override
    public int hashCode() {
        if (getId() == 0) {
            return super.hashCode();
        }

        String ID = String.valueOf(getId());

        if (TextUtils.isEmpty(getUniId())) {
            return ID.hashCode() * 31;
        } else {
            return ID.hashCode() * 31;
        }
    }

    /**
     * 是否选中
     */
    public boolean isSelected() {
        // Status 1 means selected; any other status value counts as unselected.
        return getStatus() == 1;
    }

    public int getIsDelete() {
        return mIsDelete;
    }

    public void setIsDelete(int is_delete) {
        mIsDelete = is_delete;
    }
}
