/*
 * Proves the account with a phone code. bindData asks the presenter to send a password-reset code
 * for the signed-in user's uid, and the right title button submits the typed code through the same
 * presenter's quick-code login. Both calls answer through onLoginSuccess: without info the code
 * was sent and the countdown starts, and with info its token goes on to ResetPasswordActivity. The
 * presenter is unregistered in onDestroy.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarix.huazhi.widget.CountDownTextView;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.LoginInfo;
import com.jallenia.models.user.Account;
import com.jallenia.utils.ToastUtils;

import api.LoginContract;
import api.LoginPresenterImpl;

import app.context.AppContext;

import java.util.Locale;

/**
 * Proves the account with a code sent to its phone, then opens the page that sets a new password.
 */
public class AuthenticationPhoneActivity extends BaseTitleBarActivity implements LoginContract.LoginView {

    /**
     * Purpose of the code: resetting the password.
     */
    private static final int CODE_TYPE_PASSWORD = 2;

    private TextView mTipsTv;
    private EditText mEditTv;
    private CountDownTextView mCountDownTv;

    /**
     * Built in the field initializer with the activity as its view, so it exists before bindData
     * sends the code.
     */
    private final LoginPresenterImpl presenter = new LoginPresenterImpl(this);

    public static void start(Context context) {
        context.startActivity(new Intent(context, AuthenticationPhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_verification_code);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mTipsTv = findViewById(R.id.tipsTv);
        mEditTv = findViewById(R.id.editTv);
        mCountDownTv = findViewById(R.id.countDownTv);
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setTitle("手机验证");
        titleBar.setRightBtnTxt("下一步");
        Account account = AppContext.getInstance2().getAccount();
        // The number is shown as getSafePhone returns it, after the +86 prefix.
        mTipsTv.setText(String.format(Locale.getDefault(), "验证码将发送至+86 %s", account.getSafePhone()));
        // The code is sent without any user action, each time bindData runs.
        presenter.sendVerifyCodeByUid(CODE_TYPE_PASSWORD, String.valueOf(account.getUid()));
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        String code = mEditTv.getText().toString();
        // Only empty input is rejected; no length or format check happens here.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        presenter.loginByQuickCode(String.valueOf(AppContext.getInstance2().getUid()), code);
    }

    /**
     * Without info it answers the code request; with info the code was right.
     */
    @Override
    public void onLoginSuccess(LoginInfo info, int loginType) {
        if (info == null) {
            // The countdown starts when the send is answered, not when it is requested.
            mCountDownTv.startCountDown();
            return;
        }
        // Finishing after the start keeps this page out of the back stack behind the reset page.
        ResetPasswordActivity.startWithToken(this, AppContext.getInstance2().getUid(), info.getToken());
        finish();
    }

    @Override
    public void onLoginError(String error, int loginType) {
    }

    @Override
    public DialogController getLoadingDialog() {
        // The activity itself serves as the presenter's loading dialog controller.
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }
}
