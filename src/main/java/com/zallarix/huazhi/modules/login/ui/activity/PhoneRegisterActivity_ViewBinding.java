/*
 * Connects the four view fields of PhoneRegisterActivity to the views with the matching ids, and
 * unbind releases them. Binding with only the activity uses its window's decor view as the place
 * to search. A missing view or a view of the wrong type throws, and the field name string
 * identifies which binding failed.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.ClearEditText;
import com.jallenia.huazhi.R;

public class PhoneRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set while bound; null marks the bindings as cleared.
   */
  private PhoneRegisterActivity target;

  @UiThread
  public PhoneRegisterActivity_ViewBinding(PhoneRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneRegisterActivity_ViewBinding(PhoneRegisterActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.loginTitleTv, "field 'mTitleTv'", TextView.class);
    target.mPhoneNumEt = Utils.findRequiredViewAsType(source, R.id.phoneNumEt, "field 'mPhoneNumEt'", ClearEditText.class);
    target.mRegisterOrVerifyBtn = Utils.findRequiredViewAsType(source, R.id.registerOrVerifyBtn, "field 'mRegisterOrVerifyBtn'", Button.class);
    target.mRegisterTipsTv = Utils.findRequiredViewAsType(source, R.id.registerTipsTv, "field 'mRegisterTipsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneRegisterActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so any later unbind call hits the check above.
    this.target = null;

    target.mTitleTv = null;
    target.mPhoneNumEt = null;
    target.mRegisterOrVerifyBtn = null;
    target.mRegisterTipsTv = null;
  }
}
