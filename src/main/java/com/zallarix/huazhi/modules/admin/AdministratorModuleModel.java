/*
 * One entry in the personal centre's module list: an id from ModuleType, a drawable icon and a
 * label. It reports ITEM_VIEW_TYPE as its item view type.
 */
package com.zallarix.huazhi.modules.admin;

import android.support.annotation.DrawableRes;

import com.jallenia.arch.entities.BaseEntity;

/**
 * 个人管理中心模块模型
 */
public class AdministratorModuleModel extends BaseEntity {
    public static final String ITEM_VIEW_TYPE = "administrator_module_model";
    private static final long serialVersionUID = -617954712270036805L;
    public int mId;
    @DrawableRes
    public int iconId;
    public String name;

    public AdministratorModuleModel(int id, int iconId, String name) {
        mId = id;
        this.iconId = iconId;
        this.name = name;
    }

    @Override
    public String getItemViewType() {
        return ITEM_VIEW_TYPE;
    }

    /**
     * Ids passed as mId by AdministratorViewModel. The six values run from 1 to 6 with no repeats.
     */
    public interface ModuleType {
        int MODULE_QA = 1;
        int MODULE_SUBSCRIBE = 2;
        int MODULE_COLLECTION = 3;
        int MODULE_MSG = 4;
        int MODULE_SETTING = 5;
        int MODULE_ARTICLE = 6;
    }
}
