/*
 * Sets a new password in one of three modes chosen from the launch extras. The modes are: changing
 * it with the current password, resetting it with a uid and token, or, when there is no token,
 * calling loginWithEncryptedCode. Each text watcher copies its field into a string and recomputes
 * whether the complete button is enabled. The click handler checks length and equality before
 * calling the LoginPresenterImpl. The presenter answers through onLoginSuccess, which posts a
 * PasswordResetEvent and closes, or through onLoginError.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.zallarix.util.AppUtils;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.LoginInfo;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ToastUtils;

import api.LoginContract;
import api.LoginPresenterImpl;
import model.PasswordResetEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * @comment 重设密码页面
 */

public class ResetPasswordActivity extends BaseTitleBarActivity implements LoginContract.LoginView {

    @BindView(R.id.originalPasswordEt)
    EditText mOriginalPasswordEt;
    @BindView(R.id.originalPasswordView)
    LinearLayout mOriginalPasswordView;
    @BindView(R.id.firstPasswordEt)
    EditText mFirstPasswordEt;
    @BindView(R.id.secondPasswordEt)
    EditText mSecondPasswordEt;
    /**
     * Kept in step with the inputs by the text watchers; each one stays null until its field is
     * first edited.
     */
    private String originalPassword;
    private String firstPassword;
    private String secondPassword;
    private LoginPresenterImpl presenter = new LoginPresenterImpl(this);
    /**
     * 标识是通过app内修改密码进入的 还是忘记密码
     */
    private boolean isSetByOriginal;

    /**
     * 0 and null unless the screen was started through startWithToken; an empty token selects the
     * loginWithEncryptedCode path.
     */
    private long uid;
    private String token;

    /**
     * Passes no uid or token, so when isSetByOriginal is false the click handler takes the
     * loginWithEncryptedCode path.
     */
    public static void start(Context context, boolean isSetByOriginal){
        Intent intent = new Intent(context,  ResetPasswordActivity.class);
        intent.putExtra("isSetByOriginal",isSetByOriginal);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_reset_password);
    }

    public static void startWithToken(Context context, long uid , String token){
        Intent intent = new Intent(context,  ResetPasswordActivity.class);
        intent.putExtra("isSetByOriginal",false);
        intent.putExtra("uid",uid);
        intent.putExtra("token",token);
        context.startActivity(intent);
    }


    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        // Missing extras read as false, 0 and null.
        isSetByOriginal = intent.getBooleanExtra("isSetByOriginal",false);
        uid = intent.getLongExtra("uid",0);
        token =intent.getStringExtra("token");
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The three watchers differ only in which string they store, and every edit re-evaluates
        // the button.
        mOriginalPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                originalPassword = s.toString();
                updateCompleteEnabled();
            }
        });
        mFirstPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                firstPassword = s.toString();
                updateCompleteEnabled();
            }
        });
        mSecondPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                secondPassword = s.toString();
                updateCompleteEnabled();
            }
        });
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setTitle(AppUtils.getString(R.string.set_new_password));
        titleBar.setRightBtnTxt(AppUtils.getString(R.string.complete));
        titleBar.setBarEnabled(false);
        // The original-password row is removed from layout unless the user is changing a known
        // password.
        mOriginalPasswordView.setVisibility(isSetByOriginal?View.VISIBLE:View.GONE);
        if (isSetByOriginal) {
            // Posted to the title bar so the keyboard request runs later from the message queue,
            // focusing the first visible input of the current mode.
            titleBar.post(()->focusOriginalPassword());
        } else {
            titleBar.post(()->showKeyboard());
        }
    }

    private void focusOriginalPassword() {
        KeyboardUtils.showKeyboardDelayed(mOriginalPasswordEt);
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboardDelayed(mFirstPasswordEt);
    }

    private void updateCompleteEnabled() {
        if (isSetByOriginal){
            // Only checks that fields are non-empty; length and equality are checked on click.
            // Example: in change mode, filling just the two new fields keeps the button disabled.
            titleBar.setBarEnabled(!(TextUtils.isEmpty(originalPassword)||TextUtils.isEmpty(firstPassword)||TextUtils.isEmpty(secondPassword )));
        }else {
            titleBar.setBarEnabled(!(TextUtils.isEmpty(firstPassword)||TextUtils.isEmpty(secondPassword )));
        }
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        // validatePassword returns true when it rejects a value, so a true result ends the flow
        // after its toast.
        if (isSetByOriginal && validatePassword(originalPassword)){
            return;
        }
        // The || short-circuits, so only the first rejected field shows a toast.
        if (validatePassword(firstPassword) || validatePassword(secondPassword))
            return;
        // Example: "abc123" and "abc124" both pass the length check but stop here.
        if (!TextUtils.equals(firstPassword, secondPassword)) {
            ToastUtils.showToast(AppUtils.getString(R.string.password_not_same));
            return;
        }
        // Change mode sends the old and new passwords. Otherwise, an empty token sends only the
        // new password to loginWithEncryptedCode, and a token sends both entries, the uid as a
        // string, and the token.
        if (isSetByOriginal){
            presenter.resetPasswordBySalt(originalPassword, firstPassword);
        }else if (TextUtils.isEmpty(token) ) {
            presenter.loginWithEncryptedCode(firstPassword);
        } else {
            presenter.resetPasswordByCode(firstPassword, secondPassword, String.valueOf(uid), token);
        }
    }

    /**
     * Shows one message for null or empty input and another for fewer than six characters. For
     * example, "12345" is rejected and "123456" passes; there is no upper limit or character rule.
     */
    protected boolean validatePassword(String pass) {
        if (TextUtils.isEmpty(pass)) {
            ToastUtils.showToast(AppUtils.getString(R.string.please_input_password));
            return true;
        }
        if (pass.length() < 6) {
            ToastUtils.showToast(AppUtils.getString(R.string.password_not_less_than_six_bit));
            return true;
        }
        return false;
    }

    @Override
    public void onLoginSuccess(LoginInfo info, int type) {
        // Every success type posts the event and closes the screen.
        EventBus.getDefault().post(new PasswordResetEvent());
        finish();
    }

    @Override
    public void onLoginError(String error, int type) {
        // In change mode an error leaves the screen open with its entries; in the other modes the
        // screen closes.
        if (isSetByOriginal){
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the base back handling has run.
        KeyboardUtils.hideKeyboardForActivity(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    public DialogController getLoadingDialog() {
        // The activity itself acts as the presenter's loading dialog controller and as its host
        // Activity.
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
