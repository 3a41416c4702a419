/*
 * Connects LoginMainActivity's annotated fields to views in a given view tree. The constructor
 * looks up each id once and assigns it, and unbind sets all of them back to null. Every lookup is
 * required, so a layout without one of these ids, or with the wrong widget type, fails at binding
 * time rather than later on use.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.ClearEditText;
import com.jallenia.huazhi.R;
import com.jallenia.widget.RoundedImageView;

public class LoginMainActivity_ViewBinding implements Unbinder {
    private LoginMainActivity target;

    @UiThread
    public LoginMainActivity_ViewBinding(LoginMainActivity target) {
        // With no source given, the activity's decor view is searched, so the layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginMainActivity_ViewBinding(LoginMainActivity target, View source) {
        this.target = target;

        // The string names the field in the error raised when the id is absent or the view has
        // another type.
        target.mPhoneNumEt = Utils.findRequiredViewAsType(source, R.id.phoneNumEt, "field 'mPhoneNumEt'", ClearEditText.class);
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'mPasswordEt'", ClearEditText.class);
        target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'mLoginBtn'", Button.class);
        target.mPhoneCodeLoginTv = Utils.findRequiredViewAsType(source, R.id.phoneCodeLoginTv, "field 'mPhoneCodeLoginTv'", TextView.class);
        target.mForgotPasswordTv = Utils.findRequiredViewAsType(source, R.id.forgotPasswordTv, "field 'mForgotPasswordTv'", TextView.class);
        target.mShowPasswordIv = Utils.findRequiredViewAsType(source, R.id.showPasswordIv, "field 'mShowPasswordIv'", ImageView.class);
        target.mNewUserRegisterTv = Utils.findRequiredViewAsType(source, R.id.newUserRegisterTv, "field 'mNewUserRegisterTv'", TextView.class);
        target.mWeChatImageView = Utils.findRequiredViewAsType(source, R.id.weChatIv, "field 'mWeChatImageView'", RoundedImageView.class);
        target.mQQImageView = Utils.findRequiredViewAsType(source, R.id.qqIv, "field 'mQQImageView'", RoundedImageView.class);
        target.mWeiBoImageView = Utils.findRequiredViewAsType(source, R.id.weiBoIv, "field 'mWeiBoImageView'", RoundedImageView.class);
        // The content view is kept as a plain View, so only its presence is checked, not its type.
        target.mContentView = Utils.findRequiredView(source, R.id.contentView, "field 'mContentView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginMainActivity target = this.target;
        // A second unbind throws instead of silently succeeding, since target is cleared on the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views after unbinding.
        target.mPhoneNumEt = null;
        target.mPasswordEt = null;
        target.mLoginBtn = null;
        target.mPhoneCodeLoginTv = null;
        target.mForgotPasswordTv = null;
        target.mShowPasswordIv = null;
        target.mNewUserRegisterTv = null;
        target.mWeChatImageView = null;
        target.mQQImageView = null;
        target.mWeiBoImageView = null;
        target.mContentView = null;
    }
}
