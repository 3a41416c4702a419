/*
 * Wires OtherUserView's four bound fields to views found by id in the inflated layout, and clears
 * them again on unbind. The required-view lookups fail when an id is missing, and unbind may run
 * only once.
 */
package com.zallarix.huazhi.modules.me.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

/**
 * @see OtherUserView
 */
public class OtherUserView_ViewBinding implements Unbinder {
  private OtherUserView target;

  @UiThread
  public OtherUserView_ViewBinding(OtherUserView target, View source) {
    // The target is kept so that unbind can clear the same fields later.
    this.target = target;

    target.mBgImageView = Utils.findRequiredViewAsType(source, R.id.bgImageView, "field 'mBgImageView'", ImageView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mUserHeadView = Utils.findRequiredView(source, R.id.headView, "field 'mUserHeadView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherUserView target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets OtherUserView's null checks in onResume and onPause skip work after
    // unbinding.
    target.mBgImageView = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mUserHeadView = null;
  }
}
