/*
 * Holds one settings row on top of CommonCategory, overriding its view type and on/off status
 * accessors with plain fields that callers set and read back.
 */
package com.jallenia.models;

import com.jallenia.arch.CommonCategory;

/**
 * 设置列表的一项：名称、类别（接口字段名）、展示类型和开关状态（1 开，0 关）
 */
public class CommonItemSettingModel extends CommonCategory {

    private static final long serialVersionUID = 1L;

    private String itemViewType;

    private int status;

    /**
     * The view type is null until setItemViewType is called.
     */
    @Override
    public String getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(String itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }
}
