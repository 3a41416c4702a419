/*
 * Shows the account-safety settings list through a SimpleSettingPresenter. It listens on the
 * default EventBus for password and phone changes, from setListeners until onDestroy. Each event
 * updates the shared Account, refills the presenter's AccountSettingsProvider model and refreshes
 * the adapter so the list shows the new state.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.context.AppContext;

import com.zallarix.util.AppUtils;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.Account;

import model.KeyValuePair;
import model.PasswordSetEvent;

import settings.AccountSettingsProvider;

import setting.presenter.SettingPresenter;
import setting.presenter.SimpleSettingPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingSafeActivity extends BaseSettingActivity{
	@Override
	protected SettingPresenter createPresenter(){
		// Uses the overridable createSimplePresenter, so the event handlers can cast
		// getPresenter() to SimpleSettingPresenter.
		return createSimplePresenter();
	}

	public static void start(Context context){
		Intent i = new Intent(context,SettingSafeActivity.class);
		context.startActivity(i);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_titlebar_listview);
	}

	@Override
	protected void findViews() {
		super.findViews();
	    titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_EMPTY);
	}

	protected SimpleSettingPresenter createSimplePresenter(){
		return new SimpleSettingPresenter(this,this);
	}

	@Override
	protected void bindData() {
		super.bindData();
		applyTitle(AppUtils.getStringRes(R.string.account_safety));
	}
	
	@Override
	public ShareMsg createShareMsg(String channelId) {
		return null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPasswordChanged(PasswordSetEvent event) {
		if(event != null) {
			AppContext.getInstance2().getAccount().setHasPass(1);
			SettingPresenter presenter = getPresenter();
			SimpleSettingPresenter p = ((SimpleSettingPresenter)presenter);
			((AccountSettingsProvider)p.getModel()).fill(getContextForUi());
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setState(KeyValuePair event) {
		if(event != null) {
			Account account = AppContext.getInstance2().getAccount();
			account.setPhone(event.getFirst());
			account.setSafePhone(event.getSecond());
			SimpleSettingPresenter p = ((SimpleSettingPresenter)getPresenter());
			((AccountSettingsProvider)p.getModel()).fill(getContextForUi());
			adapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void setListeners() {
		super.setListeners();
		// Registration happens here, paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
