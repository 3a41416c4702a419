/*
 * Binds the signature screen's edit field and its length-counter TextView from the activity's
 * decor view, failing if either is missing or of another type. unbind clears both fields and the
 * target reference. Calling it a second time throws IllegalStateException, so each binding may be
 * released only once.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.ClearEditText;
import com.jallenia.huazhi.R;

public class PersonalInfoSignatureActivity_ViewBinding implements Unbinder {
  private PersonalInfoSignatureActivity target;

  @UiThread
  public PersonalInfoSignatureActivity_ViewBinding(PersonalInfoSignatureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoSignatureActivity_ViewBinding(PersonalInfoSignatureActivity target,
      View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", ClearEditText.class);
    // The counter label is the one that updateTextLength in the activity writes into.
    target.mTextLengthTv = Utils.findRequiredViewAsType(source, R.id.text_length_tv, "field 'mTextLengthTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoSignatureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mTextLengthTv = null;
  }
}
