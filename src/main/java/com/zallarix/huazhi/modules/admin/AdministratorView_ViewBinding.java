/*
 * Finds the required parallax view in the given root and assigns it to the fragment's field.
 * unbind clears that field again.
 */
package com.zallarix.huazhi.modules.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class AdministratorView_ViewBinding implements Unbinder {
  private AdministratorView target;

  @UiThread
  public AdministratorView_ViewBinding(AdministratorView target, View source) {
    this.target = target;

    target.parallax = Utils.findRequiredView(source, R.id.parallax, "field 'parallax'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AdministratorView target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parallax = null;
  }
}
