/*
 * Holds one category of the message center: the page type, icon and name are fixed when it is
 * built, and the new-message count is the only field that changes, through setNewMsgCount.
 */
package com.zallarix.huazhi.modules.message.model;

import com.jallenia.arch.ICommon;

/**
 * 消息中心的一个分类：页面类型、图标、名称和新消息数
 */
public class MsgCategoryModel implements ICommon.IBaseEntity {

    private static final long serialVersionUID = 1L;

    private final String type;

    private final int iconId;

    private final String name;

    private int newMsgCount;

    public MsgCategoryModel(String type, int iconId, String name) {
        this.type = type;
        this.iconId = iconId;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    /**
     * Every instance returns the same view type key, so all categories share one item view type in
     * the list.
     */
    @Override
    public String getItemViewType() {
        return "msg_category_model";
    }
}
