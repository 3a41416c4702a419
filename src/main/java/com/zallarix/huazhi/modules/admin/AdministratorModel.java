/*
 * User subtype shown as the admin row, with its own item view type and a flag for reloading.
 */
package com.zallarix.huazhi.modules.admin;

import com.jallenia.models.user.User;

public class AdministratorModel extends User{

    private static final long serialVersionUID = 3604944078556924682L;
    public static final String ITEM_VIEW_TYPE = "administrator_model";

    //登录,登出的时候需要重新加载数据
    private boolean isNeedRefresh = false;

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    /**
     * MineViewModel.fetchMyInfo sets this to true on each freshly fetched model.
     */
    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    @Override
    public String getItemViewType() {
        return ITEM_VIEW_TYPE;
    }


}
