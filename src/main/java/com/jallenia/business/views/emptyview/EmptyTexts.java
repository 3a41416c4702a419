/*
 * Builds the message strings for empty states by joining a title and a description. Every public
 * builder except identityText ends in joinText with the title first. For an empty title, joinText
 * substitutes the no-data tip string resource, and for an empty description it substitutes
 * DEFAULT_DESC when asked.
 */
package com.jallenia.business.views.emptyview;

import android.content.Context;
import android.text.TextUtils;

import com.jallenia.huazhi.R;
import com.jallenia.utils.AppInfoUtils;

public class EmptyTexts {
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_DESC = "";
    public static final String DEFAULT_DETAIL = "";

    /**
     * 获取缺省描述字符串
     */
    public static String getEmptyText(Context context) {
        return buildText("", "", true);
    }

    /**
     * 获取缺省描述字符串
     */
    public static String getDefaultEmptyText() {
        return buildEmptyText(false);
    }

    /**
     * 构建标题、描述文本
     */
    public static String buildEmptyText(boolean isTitleFirst) {
        return joinText(true, DEFAULT_TITLE, DEFAULT_DESC, true);
    }

    /**
     * 构建标题、描述文本
     */
    public static String buildText(String title, String desc, boolean fillEmptyDesc) {
        return joinText(true, title, desc, fillEmptyDesc);
    }

    private static String joinText(boolean titleFirst, String title, String desc, boolean fillEmptyDesc) {
        // Example: buildText("", "x", true) yields the no-data tip followed directly by x, with no
        // separator.
        title = TextUtils.isEmpty(title)
                ? AppInfoUtils.getString(R.string.custom_no_data_empty_tips) : title;
        // With fillEmptyDesc false, an empty desc is kept as is, and a null desc joins as the text
        // "null" under Java string concatenation.
        desc = TextUtils.isEmpty(desc) && fillEmptyDesc ? DEFAULT_DESC : desc;
        return titleFirst ? title + desc : desc + title;
    }

    public static String identityText(String desc) {
        return desc;
    }
}
