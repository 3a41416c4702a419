/*
 * Butter Knife binding for BindPhoneActivity. The constructors look up the scroll view, phone
 * field and send button by id in the given root, which defaults to the window's decor view, and
 * assign them to the activity's fields. unbind nulls those fields and the stored target.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.ClearEditText;
import com.jallenia.huazhi.R;

/**
 * 绑定手机号
 */
public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
    // layout mismatch fails at bind time.
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mPhoneNumEt = Utils.findRequiredViewAsType(source, R.id.phoneNumEt, "field 'mPhoneNumEt'", ClearEditText.class);
    target.mSendVerificationCodeBtn = Utils.findRequiredViewAsType(source, R.id.sendVerificationCodeBtn, "field 'mSendVerificationCodeBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNestedScrollView = null;
    target.mPhoneNumEt = null;
    target.mSendVerificationCodeBtn = null;
  }
}
