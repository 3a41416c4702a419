/*
 * Binds the four cover-screen views by id from a root view into the activity's fields, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as root, so it
 * must run after setContentView. Each lookup is required: it fails when the id is missing and, for
 * the two typed lookups, when the view has another type.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;
import com.jallenia.widget.ScaleImageView;

public class SelectCoverActivity_ViewBinding implements Unbinder {
  private SelectCoverActivity target;

  @UiThread
  public SelectCoverActivity_ViewBinding(SelectCoverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCoverActivity_ViewBinding(SelectCoverActivity target, View source) {
    this.target = target;

    target.mCoverRl = Utils.findRequiredView(source, R.id.coverRl, "field 'mCoverRl'");
    target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.coverIv, "field 'mCoverIv'", ScaleImageView.class);
    target.mDefaultView = Utils.findRequiredView(source, R.id.defaultView, "field 'mDefaultView'");
    target.mImageGv = Utils.findRequiredViewAsType(source, R.id.imageGv, "field 'mImageGv'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCoverActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverRl = null;
    target.mCoverIv = null;
    target.mDefaultView = null;
    target.mImageGv = null;
  }
}
