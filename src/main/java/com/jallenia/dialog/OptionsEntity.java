/*
 * Holds one option as serializable data. It carries the title, text, image and layout resource ids
 * that CommonBottomDialog binds into a row, plus a type and a url. Two integer flags mark whether
 * the option is correct and whether it is selected, and getStatus derives a status code from them.
 */
package com.jallenia.dialog;

import java.io.Serializable;

public class OptionsEntity implements Serializable {
    private static final long serialVersionUID = 2489104799283397007L;

    public static final int STATUS_RIGHT = 3;
    public static final int STATUS_ERROR = 4;

    private String mType;
    private String mTitle;
    private int mImageResId;
    private int mLayoutId;
    private String mText;
    /**
     * The value 1 means right; isRight treats every other value as false.
     */
    private int mIsRight;
    /**
     * The value 1 means selected; isSelected treats every other value as false.
     */
    private int mSelected;
    private String mUrl;

    private int mStatus;

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public void setImageResId(int mImageResId) {
        this.mImageResId = mImageResId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public void setLayoutId(int mLayoutId) {
        this.mLayoutId = mLayoutId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public boolean isRight() {
        return mIsRight == 1;
    }

    public int getIsRight() {
        return mIsRight;
    }

    public void setIsRight(int mIsRight) {
        this.mIsRight = mIsRight;
    }

    public boolean isSelected() {
        return mSelected == 1;
    }

    public void setSelected(int mSelected) {
        this.mSelected = mSelected;
    }

    /**
     * Selected and right gives 3, and selected but not right gives 4. Unselected and right also
     * gives 3, so a right option always reports STATUS_RIGHT. Unselected and not right falls back
     * to mStatus.
     */
    public int getStatus() {
        if (mSelected == 1) {
            if (mIsRight == 1) {
                return STATUS_RIGHT;
            } else {
                return STATUS_ERROR;
            }
        } else {
            if (mIsRight == 1) {
                return STATUS_RIGHT;
            } else {
                return mStatus;
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
