/*
 * Butter Knife binding for LoginDistributeActivity. The constructors look up the login button and
 * the "go directly" text by id in the given root, which defaults to the decor view, and assign
 * them to the activity's fields. unbind clears those fields and the stored target.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

/**
 * 登录方式选择
 */
public class LoginDistributeActivity_ViewBinding implements Unbinder {
  private LoginDistributeActivity target;

  @UiThread
  public LoginDistributeActivity_ViewBinding(LoginDistributeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginDistributeActivity_ViewBinding(LoginDistributeActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or has the wrong view type.
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'mLoginBtn'", Button.class);
    target.mGoDirectlyTv = Utils.findRequiredViewAsType(source, R.id.goDirectlyTv, "field 'mGoDirectlyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDistributeActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginBtn = null;
    target.mGoDirectlyTv = null;
  }
}
