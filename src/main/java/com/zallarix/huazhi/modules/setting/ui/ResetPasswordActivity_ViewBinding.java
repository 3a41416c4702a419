/*
 * Binds ResetPasswordActivity's four annotated fields, meaning the original-password row and the
 * three password inputs. It looks them up in the window's decor view or in a given root view, and
 * sets them to null on unbind. Each lookup throws if the id is missing or the view has the wrong
 * type.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

/**
 * @see ResetPasswordActivity
 */

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    // The row is bound separately from its input because bindData toggles the row's visibility.
    target.mOriginalPasswordView = Utils.findRequiredViewAsType(source, R.id.originalPasswordView, "field 'mOriginalPasswordView'", LinearLayout.class);
    target.mOriginalPasswordEt = Utils.findRequiredViewAsType(source, R.id.originalPasswordEt, "field 'mOriginalPasswordEt'", EditText.class);
    target.mFirstPasswordEt = Utils.findRequiredViewAsType(source, R.id.firstPasswordEt, "field 'mFirstPasswordEt'", EditText.class);
    target.mSecondPasswordEt = Utils.findRequiredViewAsType(source, R.id.secondPasswordEt, "field 'mSecondPasswordEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind throws, because the first call clears target before nulling the fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.mOriginalPasswordView = null;
    target.mOriginalPasswordEt = null;
    target.mFirstPasswordEt = null;
    target.mSecondPasswordEt = null;
  }
}
