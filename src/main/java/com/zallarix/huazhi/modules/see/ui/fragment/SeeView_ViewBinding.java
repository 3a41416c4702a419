/*
 * Fills SeeView's five view fields by looking each one up by id in the source view, with a typed
 * cast for the text, image and banner views. unbind sets the same fields back to null and drops
 * the target, so the bindings can be cleared only once.
 */
package com.zallarix.huazhi.modules.see.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.huazhi.modules.article.ui.view.BannerView;
import com.jallenia.huazhi.R;

public class SeeView_ViewBinding implements Unbinder {
  private SeeView target;

  @UiThread
  public SeeView_ViewBinding(SeeView target, View source) {
    this.target = target;

    // The findRequired calls take a "field ..." label that names the field when a lookup fails.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_article_tv, "field 'mTitleTv'", TextView.class);
    target.mSearchIv = Utils.findRequiredViewAsType(source, R.id.searchIv, "field 'mSearchIv'", ImageView.class);
    target.mShowTitleBarView = Utils.findRequiredView(source, R.id.showTileBarView, "field 'mShowTitleBarView'");
    target.mHeaderView = Utils.findRequiredView(source, R.id.headView, "field 'mHeaderView'");
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'mBannerView'", BannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeeView target = this.target;
    // A second call to unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mSearchIv = null;
    target.mShowTitleBarView = null;
    target.mHeaderView = null;
    target.mBannerView = null;
  }
}
