package com.zallarix.huazhi.modules.setting;

import android.content.Context;

import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;

/**
 * What a click on a setting item of one type does.
 */
public interface SettingItemHandler {

    void handle(Context context, SettingView view, CommonSettingAdapter.CommonSettingItem settingItem);
}
