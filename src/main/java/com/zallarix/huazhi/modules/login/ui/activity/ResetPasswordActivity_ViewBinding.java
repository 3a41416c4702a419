/*
 * Connects the two password fields, the complete button and the eye icon of ResetPasswordActivity
 * to the views with the matching ids, and unbind releases them. Binding with only the activity
 * searches its window's decor view. A missing view or a view of the wrong type throws, and the
 * field name string names the failed binding.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.ClearEditText;
import com.jallenia.huazhi.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set while bound; null marks the bindings as cleared.
   */
  private ResetPasswordActivity target;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'mPasswordEt'", ClearEditText.class);
    target.mConfirmPasswordEt = Utils.findRequiredViewAsType(source, R.id.confirmPasswordEt, "field 'mConfirmPasswordEt'", ClearEditText.class);
    target.mCompleteBtn = Utils.findRequiredViewAsType(source, R.id.completeBtn, "field 'mCompleteBtn'", Button.class);
    target.mShowPasswordIv = Utils.findRequiredViewAsType(source, R.id.showPasswordIv, "field 'mShowPasswordIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields, so any repeat call fails at the check above.
    this.target = null;

    target.mPasswordEt = null;
    target.mConfirmPasswordEt = null;
    target.mCompleteBtn = null;
    target.mShowPasswordIv = null;
  }
}
