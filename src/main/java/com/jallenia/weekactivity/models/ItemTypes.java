/*
 * Constants only: string keys naming kinds of list items, plus four integer view type values.
 */
package com.jallenia.weekactivity.models;

public class ItemTypes {
    /**
     * String item keys; WeekActivityAppraiseModel falls back to TYPE_APPRAISE when its parent
     * gives no item type.
     */
    public static final String TYPE_STAR = "star";
    public static final String TYPE_USER = "user";
    public static final String TYPE_SERVICE_INFO = "service_info";
    public static final String TYPE_APPRAISE = "appraise";
    public static final String TYPE_SEE_ALL_APPRAISE = "see_all_appraise";
    public static final String TYPE_CATEGORY = "category";
    public static final String TYPE_ADS = "ads";
    public static final String TYPE_NORMAL_TEXT = "normal_text";
    public static final String TYPE_IMAGE_LIST = "image_list";
    public static final String TYPE_APPRAISE_REPLY_LIST = "appraise_reply_list";
    public static final String TYPE_DETAIL_LIST = "detail_list";

    public static final int VIEW_TYPE_0 = 0;
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
}
