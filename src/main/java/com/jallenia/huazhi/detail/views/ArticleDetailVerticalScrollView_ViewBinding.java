/*
 * Binds the pager, drawer and left menu fields of ArticleDetailVerticalScrollView to views found
 * in a layout, and clears them again through ButterKnife's Unbinder.
 */
package com.jallenia.huazhi.detail.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import com.jallenia.huazhi.R;

public class ArticleDetailVerticalScrollView_ViewBinding implements Unbinder {
  private ArticleDetailVerticalScrollView target;

  @UiThread
  public ArticleDetailVerticalScrollView_ViewBinding(ArticleDetailVerticalScrollView target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or is of another type, and the message
    // names the field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", VerticalViewPager.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLeftMenuLayout = Utils.findRequiredViewAsType(source, R.id.leftMenuLayout, "field 'mLeftMenuLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailVerticalScrollView target = this.target;
    // A second call throws, because target is cleared on the first one; nulling the fields drops
    // the delegate's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mDrawerLayout = null;
    target.mLeftMenuLayout = null;
  }
}
