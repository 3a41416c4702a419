/*
 * Activity base that hosts one content fragment in the main container. onCreate inflates the
 * layout through the overridable setContentLayout. createContentFragment delegates to
 * createFragment. setupViews looks the fragment up by container id into contentFragment, and
 * setListeners then wires its back and left-icon callbacks. The same field is written to the
 * saved-state bundle under the key "fragment".
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.ContentFragment;
import com.jallenia.huazhi.R;

/**
 * 基础的activitity
 *
 */

public abstract class BaseActivityFragment extends BaseActivity {
	/**
	 * Null until setupViews finds a fragment in R.id.main_container; the save-state and listener
	 * code both check for null before using it.
	 */
	protected FragmentHost contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
	}

	protected void setContentLayout() {
		setContentView(R.layout.activity_fragment);
	}

	@Override
	protected ContentFragment createContentFragment() {
		return createFragment();
	}
	
	/**
	 * Default supplies no fragment; override to create one.
	 */
	protected FragmentHost createFragment(){
		return null;
	}
	
	@Override
	protected void initData() {

    }

    @Override
	protected void setupViews() {
		super.setupViews();
		// The cast assumes the fragment in the container is a FragmentHost; any other fragment
		// type throws ClassCastException here.
		contentFragment = (FragmentHost) findFragment(R.id.main_container);
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		// Stored under "fragment" so the fragment manager can put the same instance back on
		// restore; skipped when no fragment was found.
		if (null != contentFragment)
			getSupportFragmentManager().putFragment(outState, "fragment",
					contentFragment);
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void findViews() {
	    super.findViews();
	}

	@Override
	protected void handleIntent(Intent intent) {
	    super.handleIntent(intent);
	}

    @Override
    protected void setListeners() {
		super.setListeners();
		if(contentFragment != null){
			// The activity's normal back handling runs first, then afterBackPressed.
			contentFragment.setBackPressListener(() -> {
				onBackPressed();
				afterBackPressed();
			});
			
			contentFragment.setLeftIconListener(()->{
				// Either the title bar or its left image may be absent, so both are checked before
				// the icon is made visible.
				if (contentFragment.getTitleBar() != null && contentFragment.getTitleBar().getLeftIv() != null) {
					contentFragment.getTitleBar().getLeftIv().setVisibility(View.VISIBLE);
				}
			});
		}
	}

	
	
}
