/*
 * One entry of the Mine page. Its id, icon resource and name are fixed at construction, and it has
 * a red-dot count that starts at 0 and can change later.
 */
package com.zallarix.huazhi.modules.admin;

import com.jallenia.arch.entities.BaseEntity;

/**
 * 「我的」页的功能入口：id、图标、名称和红点数
 */
public class MineModuleModel extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private final int iconId;

    private final String name;

    private int redPointCount;

    public MineModuleModel(int id, int iconId, String name) {
        setId(id);
        this.iconId = iconId;
        this.name = name;
        // Every instance gets the same item view type, so all entries share one row kind.
        setItemViewType("administrator_module_model");
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public int getRedPointCount() {
        return redPointCount;
    }

    public void setRedPointCount(int redPointCount) {
        this.redPointCount = redPointCount;
    }
}
