/*
 * Lets a user enter and confirm a new password, then passes it to LoginPresenterImpl along with
 * the phone and token received at launch. The presenter reports back through the LoginView
 * callbacks. The field watchers enable the complete button only while both fields hold text.
 * submitNewPassword then checks each password for emptiness and a minimum of six characters, and
 * checks that the two match. On success the screen posts a LoginStateEvent and returns to
 * LoginMainActivity; on error it returns to PhoneRegisterActivity. Both returns clear the
 * activities above the target. The eye icon shows or hides both fields together.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.zallarix.util.AppUtils;
import com.zallarix.widget.ClearEditText;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.LoginInfo;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;

import app.util.PasswordVisibility;

import api.LoginContract;
import api.LoginPresenterImpl;

import model.LoginStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 重置密码界面
 */
public class ResetPasswordActivity extends BaseTitleBarActivity implements LoginContract.LoginView {

    @BindView(R.id.passwordEt)
    protected ClearEditText mPasswordEt;
    @BindView(R.id.confirmPasswordEt)
    protected ClearEditText mConfirmPasswordEt;
    @BindView(R.id.completeBtn)
    protected Button mCompleteBtn;
    @BindView(R.id.showPasswordIv)
    protected ImageView mShowPasswordIv;
    /**
     * Read from the "token1" extra; it is passed to resetPasswordByUid along with the phone.
     */
    private String token;
    private String phone;       //接收手机号码

    /**
     * One visibility state shared by both password fields; they start hidden.
     */
    private boolean passwordVisible = false;

    /**
     * Built with this activity as its view, and released in onDestroy through unregister.
     */
    private LoginPresenterImpl presenter = new LoginPresenterImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
    }

    /**
     * The keys must match readIntentParams: "phone" and "token1".
     */
    public static void launch(Context context, String phone, String token) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("token1", token);
        context.startActivity(intent);
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        phone = intent.getStringExtra("phone");
        token = intent.getStringExtra("token1");
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Each watcher checks its own text together with the other field's current text. This way
        // the button follows both fields whichever one changes. For example, typing in the confirm
        // field while the first field is empty keeps the button disabled.
        mPasswordEt.setOnTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 两个密码框都有输入时激活
                if (!TextUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(mConfirmPasswordEt.getText().toString())) {
                    mCompleteBtn.setEnabled(true);
                } else {
                    mCompleteBtn.setEnabled(false);
                }
            }
        });
        mConfirmPasswordEt.setOnTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 两个密码框都有输入时激活
                if (!TextUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(mPasswordEt.getText().toString())) {
                    mCompleteBtn.setEnabled(true);
                } else {
                    mCompleteBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mCompleteBtn.setOnClickListener(this);
        mShowPasswordIv.setOnClickListener(this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        int i = v.getId();
        if (i == R.id.completeBtn) {
            submitNewPassword();
        } else if (i == R.id.showPasswordIv) {
            togglePasswordVisibility();
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setLeftImage(R.drawable.icon_top_back);
        titleBar.refreshLayout();
        // Toggles the keyboard for the first password field after 300 ms.
        TaskManager.postDelayed(() -> showKeyboard(), 300L);
    }

    private void showKeyboard() {
        KeyboardUtils.toggleKeyboard(mPasswordEt);
    }

    /**
     * Checks run in this order: the first field, the confirm field, then equality. The first
     * failure shows a toast and stops. So a five-character password with a seven-character
     * confirmation reports the length error, not the mismatch.
     */
    protected void submitNewPassword() {
        String password = mPasswordEt.getText().toString();
        String confirmPassword = mConfirmPasswordEt.getText().toString();
        if (validatePassword(password) || validatePassword(confirmPassword)) {
            return;
        }

        if (!TextUtils.equals(password, confirmPassword)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.entered_passwords_differ));
            return;
        }

        // Both values are sent, even though they are equal by this point.
        presenter.resetPasswordByUid(password, confirmPassword, phone, token);
    }

    /**
     * Flips the flag and swaps the eye icon (the hide icon shows while the text is visible). It
     * applies the same state to both fields, so they never differ.
     */
    protected void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        mShowPasswordIv.setImageResource(passwordVisible
                ? R.drawable.icon_eye_hide : R.drawable.icon_eye_visible);
        PasswordVisibility.setPasswordVisible(mPasswordEt, passwordVisible);
        PasswordVisibility.setPasswordVisible(mConfirmPasswordEt, passwordVisible);
    }

    /**
     * Returns true on failure, like validatePhone: on empty input or fewer than 6 characters. For
     * example, "abc12" (5 characters) fails and "abc123" passes.
     */
    protected boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.please_input_password));
            return true;
        }

        if (password.length() < 6) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.password_format_tips));
            return true;
        }

        return false;
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo, int statusCode) {
        // The event is posted before navigating, so subscribers learn of the new login state.
        // CLEAR_TOP together with SINGLE_TOP brings back an existing LoginMainActivity and removes
        // the screens above it. finish then closes this screen as well.
        EventBus.getDefault().post(new LoginStateEvent());
        Intent intent = new Intent(ResetPasswordActivity.this, LoginMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginError(String msg, int statusCode) {
        // No type extra is set, so PhoneRegisterActivity opens in registration mode (1). The error
        // message and status code are not shown to the user.
        Intent intent = new Intent(ResetPasswordActivity.this, PhoneRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created with this activity as its view.
        presenter.unregister();
    }

    @Override
    public DialogController getLoadingDialog() {
        // The activity itself serves as the DialogController that the LoginView contract asks for.
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
