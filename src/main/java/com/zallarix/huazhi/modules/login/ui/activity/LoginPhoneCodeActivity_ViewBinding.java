/*
 * Assigns LoginPhoneCodeActivity's two annotated views from a view tree and clears them on unbind.
 * Both lookups are required and type-checked, so a layout without btn_wx_login or tv_protocol, or
 * with other widget types there, fails at binding.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class LoginPhoneCodeActivity_ViewBinding implements Unbinder {
    private LoginPhoneCodeActivity target;

    @UiThread
    public LoginPhoneCodeActivity_ViewBinding(LoginPhoneCodeActivity target) {
        // Defaults to the decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginPhoneCodeActivity_ViewBinding(LoginPhoneCodeActivity target, View source) {
        this.target = target;

        target.btnWxLogin = Utils.findRequiredViewAsType(source, R.id.btn_wx_login, "field 'btnWxLogin'", AppCompatButton.class);
        target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginPhoneCodeActivity target = this.target;
        // Unbinding twice throws because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnWxLogin = null;
        target.tvProtocol = null;
    }
}
