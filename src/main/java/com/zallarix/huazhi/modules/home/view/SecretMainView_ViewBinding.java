/*
 * Binds the four overlay views of SecretMainView by id from the inflated source view, failing if
 * any required view is absent, and clears them again on unbind.
 */
package com.zallarix.huazhi.modules.home.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class SecretMainView_ViewBinding implements Unbinder {
  private SecretMainView target;

  @UiThread
  public SecretMainView_ViewBinding(SecretMainView target, View source) {
    this.target = target;

    target.mBlurryView = Utils.findRequiredView(source, R.id.blurryView, "field 'mBlurryView'");
    target.mVerifyView = Utils.findRequiredView(source, R.id.verifyView, "field 'mVerifyView'");
    target.mHintView = Utils.findRequiredView(source, R.id.hintView, "field 'mHintView'");
    target.mAnswerView = Utils.findRequiredView(source, R.id.answerView, "field 'mAnswerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretMainView target = this.target;
    // A second unbind call throws, because the target reference is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any later unbind fail instead of
    // touching the view again.
    this.target = null;

    target.mBlurryView = null;
    target.mVerifyView = null;
    target.mHintView = null;
    target.mAnswerView = null;
  }
}
