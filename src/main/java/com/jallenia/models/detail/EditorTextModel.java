/*
 * Holds one text entry of the editor: its text, hint, size, minimum height, padding, cursor and
 * focus state, input limit and flags. getCharSequence keeps a transient spannable in step with the
 * text by rebuilding it whenever its string no longer matches. createJsonObject extends the
 * parent's JSON with the entry type and, for text entries, the filter and editable flags.
 */
package com.jallenia.models.detail;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.LogUtils;

import app.core.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本编辑模块Model
 */
public class EditorTextModel extends EditorItemModel {

    private static final long serialVersionUID = -4578526371145762718L;
    /**
     * 是否可编辑
     */
    @Expose
    @SerializedName("isEditable")
    private boolean mIsEditable = true;
    /**
     * 文本内容
     */
    private String mText = "";
    /**
     * 提示文字
     */
    private String mHint;
    /**
     * 文本大小
     */
    private int mTextSize = ScreenUtils.dpToPx(16.0F);
    /**
     * 文本最小高度
     */
    private int mMinHeight = ScreenUtils.dpToPx(20.0F);
    /**
     * 光标位置
     */
    private int mCursorIndex;
    /**
     * 是否获取焦点
     */
    private boolean mIsFocus;
    /**
     * Span转换后的Spannable
     */
    private transient SpannableStringBuilder mSpannableStringBuilder;
    /**
     * 顶部和底部内边距
     */
    private int mPaddingVertical;
    /**
     * Written to JSON by createJsonObject only for the text view type.
     */
    @Expose
    @SerializedName("needFilter")
    private boolean mNeedFilter;
    /**
     * 最大输入数量
     */
    private int mMaxCount = Integer.MAX_VALUE;
    private boolean mIsDeleteFocus;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        // null is stored as an empty string, so getText never returns null.
        mText = text == null ? "" : text;
    }

    /**
     * 获取文本内容
     */
    public CharSequence getCharSequence() {
        // Rebuilt when missing or when its string differs from mText, for example after setText or
        // after setSpannableStringBuilder with other text; it always uses size 20 and bold, not
        // mTextSize.
        if (mSpannableStringBuilder == null ||
                !TextUtils.equals(getText(), mSpannableStringBuilder.toString())) {
            mSpannableStringBuilder = AppContext
                    .getTextParser()
                    .toSpannable(getText(), 20, true);
        }
        return mSpannableStringBuilder;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public int getMinHeight() {
        return mMinHeight;
    }

    public void setMinHeight(int minHeight) {
        mMinHeight = minHeight;
    }

    public int getPaddingVertical() {
        return mPaddingVertical;
    }

    public void setPaddingVertical(int paddingVertical) {
        mPaddingVertical = paddingVertical;
    }

    public boolean isFocus() {
        return mIsFocus;
    }

    /**
     * 设置是否获取焦点
     */
    public void setFocus(boolean focus) {
        mIsFocus = focus;
    }

    public int getCursorIndex() {
        return mCursorIndex;
    }

    /**
     * 设置光标位置
     */
    public void setCursorIndex(int cursorIndex) {
        mCursorIndex = cursorIndex;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return mSpannableStringBuilder;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        // A builder set here is kept by getCharSequence only while its string equals getText().
        mSpannableStringBuilder = spannableStringBuilder;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public boolean isNeedFilter() {
        return mNeedFilter;
    }

    public void setNeedFilter(boolean needFilter) {
        mNeedFilter = needFilter;
    }

    @Override
    public boolean isEditable() {
        return mIsEditable;
    }

    public void setEditable(boolean isEditable) {
        mIsEditable = isEditable;
    }

    public boolean isDeleteFocus() {
        return mIsDeleteFocus;
    }

    public void setDeleteFocus(boolean isDeleteFocus) {
        mIsDeleteFocus = isDeleteFocus;
    }

    @Override
    public JSONObject createJsonObject(boolean bindLocalImagePath) {
        // Starts from the parent's object and adds type; a JSONException is logged, and the object
        // built so far is still returned.
        JSONObject object = super.createJsonObject(bindLocalImagePath);
        try {
            object.put("type", getItemViewType());
            switch (getItemViewType()) {
                // Only text entries add needFilter and isEditable; line and any other type carry
                // just the type.
                case "text":
                    object.put("needFilter", isNeedFilter());
                    object.put("isEditable", isEditable());
                    break;
                case "line":
                    break;
            }
        } catch (JSONException e) {
            if (LogUtils.isLoggable()) {
                LogUtils.log("editor", e);
            }
        }
        return object;
    }
}
