/*
 * Binds the nickname screen's edit field by looking up the required ClearEditText under the
 * activity's decor view, and clears it again on unbind. unbind works once per binding: the first
 * call nulls the target reference, so a second call throws IllegalStateException.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.ClearEditText;
import com.jallenia.huazhi.R;

public class PersonalInfoNameActivity_ViewBinding implements Unbinder {
  private PersonalInfoNameActivity target;

  @UiThread
  public PersonalInfoNameActivity_ViewBinding(PersonalInfoNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoNameActivity_ViewBinding(PersonalInfoNameActivity target, View source) {
    this.target = target;

    // The description string is the field name used in the lookup's failure message when the view
    // is missing or of another type.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
  }
}
