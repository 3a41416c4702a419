/*
 * Connects DraftMainView's view fields to the views inside source by id. Each lookup fails with an
 * exception if the view is missing or, for typed lookups, has the wrong type. unbind clears those
 * fields and rejects a second call.
 */
package com.zallarix.huazhi.modules.draft;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class DraftMainView_ViewBinding implements Unbinder {
  private DraftMainView target;

  @UiThread
  public DraftMainView_ViewBinding(DraftMainView target, View source) {
    // Target is kept only so unbind can clear its fields later.
    this.target = target;

    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", AppCompatTextView.class);
    target.llBatch = Utils.findRequiredViewAsType(source, R.id.ll_batch, "field 'llBatch'", LinearLayout.class);
    target.tvDeletetall = Utils.findRequiredViewAsType(source, R.id.tv_delete_all, "field 'tvDeletetall'", AppCompatTextView.class);
    target.tvSelectall = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectall'", AppCompatTextView.class);
    // The indicator backgrounds are used only as plain Views, so no type check is needed.
    target.indicatorBgLeft = Utils.findRequiredView(source, R.id.view_seleted_left, "field 'indicatorBgLeft'");
    target.indicatorBgRight = Utils.findRequiredView(source, R.id.view_seleted_right, "field 'indicatorBgRight'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftMainView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageView = null;
    target.tvEdit = null;
    target.llBatch = null;
    target.tvDeletetall = null;
    target.tvSelectall = null;
    target.indicatorBgLeft = null;
    target.indicatorBgRight = null;
  }
}
