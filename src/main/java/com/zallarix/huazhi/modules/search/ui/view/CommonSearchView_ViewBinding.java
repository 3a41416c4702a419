/*
 * Binder that fills the six view fields of CommonSearchView from a root view by id, failing if a
 * required view is absent, and clears them on unbind. unbind may run once: it drops its target
 * reference first, so a second call finds null and throws IllegalStateException.
 */
package com.zallarix.huazhi.modules.search.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.flowlayout.TagFlowLayout;
import com.jallenia.huazhi.R;

public class CommonSearchView_ViewBinding implements Unbinder {
  private CommonSearchView target;

  @UiThread
  public CommonSearchView_ViewBinding(CommonSearchView target, View source) {
    this.target = target;

    // Each description string only names the field in the error raised when its view is missing or
    // of the wrong type.
    target.mSearchPagerView = Utils.findRequiredViewAsType(source, R.id.searchPagerView, "field 'mSearchPagerView'", SearchPagerView.class);
    target.mSearchTagLl = Utils.findRequiredView(source, R.id.searchTagLl, "field 'mSearchTagLl'");
    target.mHotSearchTagFlowLayout = Utils.findRequiredViewAsType(source, R.id.hotSearchTagFlowLayout, "field 'mHotSearchTagFlowLayout'", TagFlowLayout.class);
    target.mHistoryView = Utils.findRequiredView(source, R.id.historyView, "field 'mHistoryView'");
    target.mHistoryTagFlowLayout = Utils.findRequiredViewAsType(source, R.id.historyTagFlowLayout, "field 'mHistoryTagFlowLayout'", TagFlowLayout.class);
    target.mHistoryDeleteIv = Utils.findRequiredViewAsType(source, R.id.historyDeleteIv, "field 'mHistoryDeleteIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the delegate.
    target.mSearchPagerView = null;
    target.mSearchTagLl = null;
    target.mHotSearchTagFlowLayout = null;
    target.mHistoryView = null;
    target.mHistoryTagFlowLayout = null;
    target.mHistoryDeleteIv = null;
  }
}
