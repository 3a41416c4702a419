package com.zallarix.huazhi.modules.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.huazhi.R;

import setting.presenter.SettingPresenter;
import setting.presenter.TitledSettingPresenter;

/**
 * 身份验证：the ways to prove the account (phone code, original password) before the password is
 * changed, from the authentication items of the app config.
 */
public class AuthenticationActivity extends BaseSettingActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AuthenticationActivity.class));
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new TitledSettingPresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titlebar_listview);
    }

    @Override
    protected void bindData() {
        super.bindData();
        applyTitle("身份验证");
    }

    @Override
    public ShareMsg createShareMsg(String channelId) {
        return null;
    }
}
