/*
 * Holds the data for one empty-state item: icon, description, detail, button text, background
 * resource and top margin. Gson fills the first four from the JSON keys icon, desc, detail and
 * btnText. EmptyView.bindModel reads these fields and also rewrites the description, icon and
 * button text, while EmptyItemDelegate reads the background and margin. The item view type falls
 * back to "empty" when the base entity supplies none.
 */
package com.jallenia.business.views.emptyview;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;

import java.io.Serializable;

import com.jallenia.huazhi.R;

public class EmptyModel extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 7074260627031328635L;

    @SerializedName("icon")
    private String mIcon = "";
    @SerializedName("desc")
    private String mDesc = "";
    @SerializedName("detail")
    private String mDetail = "";
    @SerializedName("btnText")
    private String mBtnText = "";
    /**
     * Built lazily from mIcon on the first getPicUrl call unless set directly.
     */
    private PicUrl mPicUrl;
    /**
     * A color resource id, not a color value, because EmptyItemDelegate passes it to
     * setBackgroundResource.
     */
    private int mBgColor = R.color.pure_white;
    /**
     * -1 means no top margin is applied to the normal view.
     */
    private int mMarginTop = -1;
    /**
     * An icon equal to this string makes EmptyView.bindModel hide the icon with GONE instead of
     * loading it.
     */
    public static final String EMPTY_NORMAL_VIEW_GONE = "-1";

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    public PicUrl getPicUrl() {
        // Cached after the first build, so a later setIcon does not change the returned PicUrl
        // unless setPicUrl(null) clears it first.
        if (mPicUrl == null) {
            mPicUrl = PicUrl.newPicUrl(mIcon);
        }
        return mPicUrl;
    }

    public void setPicUrl(PicUrl picUrl) {
        mPicUrl = picUrl;
    }

    public String getBtnText() {
        return mBtnText;
    }

    public void setBtnText(String btnText) {
        mBtnText = btnText;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    @Override
    public String getItemViewType() {
        String itemViewType = super.getItemViewType();
        // An empty or null type from the base entity becomes "empty"; any other value is returned
        // unchanged.
        return TextUtils.isEmpty(itemViewType) ? "empty" : itemViewType;
    }
}
