/*
 * Lists the common function items of the app config under the title 通用. DefaultSettingPresenter
 * supplies the items, and BaseSettingActivity loads them, binds the list and passes clicks to the
 * presenter.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.huazhi.R;

import setting.presenter.DefaultSettingPresenter;
import setting.presenter.SettingPresenter;

/**
 * 通用设置：the common function items of the app config (such as auto play on Wi-Fi only).
 */
public class CommonFunctionActivity extends BaseSettingActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommonFunctionActivity.class));
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new DefaultSettingPresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the listView the base class looks up.
        setContentView(R.layout.activity_titlebar_listview);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The title is set after super.bindData has loaded the items and bound the adapter.
        applyTitle("通用");
    }

    @Override
    public ShareMsg createShareMsg(String channelId) {
        // This page offers no share message.
        return null;
    }
}
