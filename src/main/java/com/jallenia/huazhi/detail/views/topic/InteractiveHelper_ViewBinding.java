/*
 * Looks up the helper's views by id in a given root view and stores them in its fields, then
 * clears them all again on unbind. The constructor must run on the UI thread before the helper
 * reads any of these fields; unbind works once, and after it every field is null.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class InteractiveHelper_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings are already cleared.
   */
  private InteractiveHelper target;

  @UiThread
  public InteractiveHelper_ViewBinding(InteractiveHelper target, View source) {
    this.target = target;

    // Plain findViewById lookups, here and for the head and init views, leave the field null when
    // the layout has no such id instead of failing.
    target.mContentView = source.findViewById(R.id.contentView);
    // Required lookups throw with a message naming the field if the id is missing, so any layout
    // bound here must contain these views.
    target.mPageLineView = Utils.findRequiredView(source, R.id.pageLineView, "field 'mPageLineView'");
    // Optional typed lookups give null when the view is absent and cast it to the given class when
    // present.
    target.mAppBarLayout = Utils.findOptionalViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHeadView = source.findViewById(R.id.headView);
    target.mPinView = Utils.findOptionalViewAsType(source, R.id.pinView, "field 'mPinView'", RelativeLayout.class);
    target.mPinUserHeaderWrapperView = Utils.findRequiredViewAsType(source, R.id.pinUserHeaderWrapperView, "field 'mPinUserHeaderWrapperView'", FrameLayout.class);
    target.mUserHeaderWrapperView = Utils.findRequiredViewAsType(source, R.id.userHeaderWrapperView, "field 'mUserHeaderWrapperView'", FrameLayout.class);
    target.mInnerBottomView = Utils.findRequiredView(source, R.id.innerBottomView, "field 'mInnerBottomView'");
    target.mPinInitBottomView = source.findViewById(R.id.initView);
    target.mBottomOperatorWrapperView = Utils.findRequiredViewAsType(source, R.id.bottomOperatorWrapperView, "field 'mBottomOperatorWrapperView'", FrameLayout.class);
    target.mPinBottomOperatorWrapperView = Utils.findRequiredViewAsType(source, R.id.pinBottomOperatorWrapperView, "field 'mPinBottomOperatorWrapperView'", FrameLayout.class);
    target.mBottomOperatorView = Utils.findRequiredView(source, R.id.bottomOperatorView, "field 'mBottomOperatorView'");
    target.mUserHeaderView = Utils.findRequiredView(source, R.id.userHeaderView, "field 'mUserHeaderView'");
    target.mNextAnswerLayout = Utils.findRequiredView(source, R.id.nextAnswerView, "field 'mNextAnswerLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveHelper target = this.target;
    // A second unbind fails here instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields makes the check above catch every later
    // call.
    this.target = null;

    target.mContentView = null;
    target.mPageLineView = null;
    target.mAppBarLayout = null;
    target.mHeadView = null;
    target.mPinView = null;
    target.mPinUserHeaderWrapperView = null;
    target.mUserHeaderWrapperView = null;
    target.mInnerBottomView = null;
    target.mPinInitBottomView = null;
    target.mBottomOperatorWrapperView = null;
    target.mPinBottomOperatorWrapperView = null;
    target.mBottomOperatorView = null;
    target.mUserHeaderView = null;
    target.mNextAnswerLayout = null;
  }
}
