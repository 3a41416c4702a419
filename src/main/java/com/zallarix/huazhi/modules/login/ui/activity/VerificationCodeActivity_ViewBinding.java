/*
 * Binds the five views of the verification-code screen to the activity's fields, and clears them
 * again later. The one-argument constructor searches from the window's decor view and hands off to
 * the two-argument one. That constructor looks up each view by id and type. unbind may succeed
 * only once: it nulls target, so a second call throws.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.huazhi.widget.VerificationCodeEditText;
import com.jallenia.huazhi.R;

public class VerificationCodeActivity_ViewBinding implements Unbinder {

  private VerificationCodeActivity target;

  @UiThread
  public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target) {
    // The decor view is only complete after setContentView, so this constructor must run after the
    // layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws when the id is absent or the view is another
    // type. Its error message names the quoted field.
    target.mSendPhoneNumTv = Utils.findRequiredViewAsType(source, R.id.sendPhoneNumTv, "field 'mSendPhoneNumTv'",
        TextView.class);
    target.mVerificationCodeEditText = Utils.findRequiredViewAsType(source, R.id.verificationCodeEt, "field 'mVerificationCodeEditText'",
        VerificationCodeEditText.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'mConfirmBtn'",
        Button.class);
    target.mRepeatSendTv = Utils.findRequiredViewAsType(source, R.id.repeatSendTv, "field 'mRepeatSendTv'",
        TextView.class);
    target.mPasswordLoginTv = Utils.findRequiredViewAsType(source, R.id.passwordLoginTv, "field 'mPasswordLoginTv'",
        TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationCodeActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before the fields means a repeated unbind fails at the check above rather
    // than passing silently.
    this.target = null;

    target.mSendPhoneNumTv = null;
    target.mVerificationCodeEditText = null;
    target.mConfirmBtn = null;
    target.mRepeatSendTv = null;
    target.mPasswordLoginTv = null;
  }
}
