/*
 * Binds FollowView's back button found under the given root view, and clears it on unbind. A
 * second unbind throws. There is no one-argument constructor, so the caller must pass the root
 * view.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class FollowView_ViewBinding implements Unbinder {
  private FollowView target;

  @UiThread
  public FollowView_ViewBinding(FollowView target, View source) {
    this.target = target;

    // Throws if backImageView is missing or is not an ImageView.
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.backImageView = null;
  }
}
