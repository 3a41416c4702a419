package com.zallarix.huazhi.modules.setting;

import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;

/**
 * 设置页面点击事件回调
 */
public interface SettingItemListener {

    /**
     * @param item target item
     */
    void onItemClick(CommonSettingAdapter.CommonSettingItem item);

}
