/*
 * Connects the three views of the set-password layout to the fields of SetPasswordActivity, and
 * later detaches them. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any root it is given. unbind works once for each binding.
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

public class SetPasswordActivity_ViewBinding implements Unbinder {
    private SetPasswordActivity target;

    @UiThread
    public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetPasswordActivity_ViewBinding(SetPasswordActivity target, View source) {
        this.target = target;

        // Each lookup finds the view by its id, casts it to the stated class and puts the quoted
        // field name in the failure message when the view cannot be bound.
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'mPasswordEt'", ClearEditText.class);
        target.mCompleteBtn = Utils.findRequiredViewAsType(source, R.id.completeBtn, "field 'mCompleteBtn'", Button.class);
        target.mShowPasswordIv = Utils.findRequiredViewAsType(source, R.id.showPasswordIv, "field 'mShowPasswordIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetPasswordActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPasswordEt = null;
        target.mCompleteBtn = null;
        target.mShowPasswordIv = null;
    }
}
