package com.zallarix.huazhi.modules.setting;

import android.content.Context;

import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;

import java.util.List;

/**
 * Supplies the items of a setting screen.
 */
public interface SettingProvider {

    /**
     * (Re)builds the items.
     */
    void fill(Context context);

    List<CommonSettingAdapter.CommonSettingItem> getItems();
}
