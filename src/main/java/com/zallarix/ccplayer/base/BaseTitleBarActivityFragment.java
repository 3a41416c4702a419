/*
 * Extends the fragment-hosting activity with a title bar. It swaps in a layout that has one and
 * colours the bar from the app config in findViews. setupViews sets the right-empty style and
 * shows the bar, and clicks on its left view go to the back action.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.TitleBar;
import com.jallenia.huazhi.R;

/**
 * 带有 titlebar 的 Activity-Fragment 模式
 */
public abstract class BaseTitleBarActivityFragment extends BaseActivityFragment {
	protected  TitleBar titleBar;
	
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_titlebar_activity_fragment);
	}

	@Override
	protected void handleIntent(Intent intent) {
	    super.handleIntent(intent);
	}

	@Override
	protected void findViews() {
	    super.findViews();
	    titleBar = (TitleBar)findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(AppConfigManager.getInstance().getNavigationBgColor());
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		initRightEmpty();
        titleBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Override to pick another title bar style; it runs before the bar is made visible.
	 */
	protected void initRightEmpty() {
		titleBar.setTitleBarViewType(ITitleBar.TitleBarViewType.RIGHT_EMPTY);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// The left view may be absent, in which case no click listener is attached and onViewClick
		// never sees its id.
		if (titleBar.getLeftView()!=null) {
			titleBar.getLeftView().setOnClickListener(this);
		}
	}

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.id_titleBar_left_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
}
