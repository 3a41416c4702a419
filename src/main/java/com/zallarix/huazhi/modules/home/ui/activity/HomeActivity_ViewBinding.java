/*
 * Fills HomeActivity's three @BindView fields from the activity's decor view or a given root view,
 * and clears them in unbind.
 */
package com.zallarix.huazhi.modules.home.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.jallenia.business.widgets.NoScrollViewPager;
import com.jallenia.huazhi.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws if the id is missing or the view has
    // another type, and the message names the field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NoScrollViewPager.class);
    target.mFixedIndicatorView = Utils.findRequiredViewAsType(source, R.id.fixIndicatorView, "field 'mFixedIndicatorView'", FixedIndicatorView.class);
    target.mAnimateIv = Utils.findRequiredViewAsType(source, R.id.animateIv, "field 'mAnimateIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mFixedIndicatorView = null;
    target.mAnimateIv = null;
  }
}
