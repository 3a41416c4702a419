/*
 * Binds AppCropView's crop view field to the cropIv view in the given source layout, failing if
 * that view is missing. Unbinding nulls the field and drops the target reference.
 */
package com.jallenia.lib.localalbum;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.steelkiwi.cropiwa.CropIwaView;
import com.jallenia.huazhi.R;

public class AppCropView_ViewBinding implements Unbinder {
  private AppCropView target;

  @UiThread
  public AppCropView_ViewBinding(AppCropView target, View source) {
    this.target = target;

    target.mCropIwaView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cropIv, "field 'mCropIwaView'", CropIwaView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppCropView target = this.target;
    // Because the target reference is cleared below, a second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropIwaView = null;
  }
}
