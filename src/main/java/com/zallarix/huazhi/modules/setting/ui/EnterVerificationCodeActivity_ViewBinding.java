/*
 * Binds EnterVerificationCodeActivity's three annotated view fields by looking up their ids,
 * either in the window's decor view or in a given root view. unbind clears them again.
 * findRequiredViewAsType fails if a view is missing or has another type, and names the field in
 * its message.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.huazhi.widget.CountDownTextView;
import com.jallenia.huazhi.R;

/**
 * @see EnterVerificationCodeActivity
 */

public class EnterVerificationCodeActivity_ViewBinding implements Unbinder {
  private EnterVerificationCodeActivity target;

  @UiThread
  public EnterVerificationCodeActivity_ViewBinding(EnterVerificationCodeActivity target) {
    // Searches the whole window, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterVerificationCodeActivity_ViewBinding(EnterVerificationCodeActivity target, View source) {
    this.target = target;

    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.tipsTv, "field 'mTipsTv'", TextView.class);
    target.mEditTv = Utils.findRequiredViewAsType(source, R.id.editTv, "field 'mEditTv'", EditText.class);
    target.mCountDownTv = Utils.findRequiredViewAsType(source, R.id.countDownTv, "field 'mCountDownTv'", CountDownTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterVerificationCodeActivity target = this.target;
    // unbind may run only once; the first call clears target, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.mTipsTv = null;
    target.mEditTv = null;
    target.mCountDownTv = null;
  }
}
