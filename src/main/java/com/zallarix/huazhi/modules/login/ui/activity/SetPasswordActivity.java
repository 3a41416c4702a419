/*
 * Lets a user who already has a uid and token set a first password, or skip that step with the
 * title bar's right button. Submitting checks that the password is non-empty and at least six
 * characters, then calls loginByUserId with the uid, password and phone. On success, the returned
 * user becomes an Account that LoginSession saves on a background thread, and
 * SetUserNameAndAvatarActivity is then opened on the UI thread. Skipping saves an Account built
 * from the launch uid and token the same way, then posts StatusHolder(1) and finishes. That event
 * closes this screen and also PhoneRegisterActivity, if it is still subscribed.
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
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.user.Account;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;

import app.context.AppContext;
import app.session.LoginSession;
import app.util.PasswordVisibility;

import api.LoginContract;
import api.LoginPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置密码初始界面
 */
public class SetPasswordActivity extends BaseTitleBarActivity implements LoginContract.LoginView {

    @BindView(R.id.passwordEt)
    protected ClearEditText mPasswordEt;
    @BindView(R.id.completeBtn)
    protected Button mCompleteBtn;
    @BindView(R.id.showPasswordIv)
    protected ImageView mShowPasswordIv;

    /**
     * Visibility state for the single password field; it starts hidden.
     */
    private boolean passwordVisible = false;
    private LoginPresenterImpl presenter = new LoginPresenterImpl(this);
    /**
     * Must be positive, or bindData finishes the screen. It is read with a default of 0, so a
     * missing extra also ends the screen.
     */
    private long uid;
    private String token;
    private String phone;

    /**
     * The keys "uid", "phone" and "token" must match readIntentParams.
     */
    public static void launch(Context context, long uid, String phone, String token) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        uid = intent.getLongExtra("uid", 0);
        phone = intent.getStringExtra("phone");
        token = intent.getStringExtra("token");
    }

    @Override
    protected void findViews() {
        super.findViews();
        mPasswordEt.setOnTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 检测到输入即激活
                mCompleteBtn.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    @Override
    protected void bindData() {
        super.bindData();
        EventBus.getDefault().register(this);
        // The title bar gets two parts: a back image on the left, and a text button on the right
        // that onNextClick handles.
        titleBar.setViewTypes(
                ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE,
                ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT
        );
        titleBar.setLeftImage(R.drawable.icon_top_back);
        titleBar.setRightBtnTxt("");
        titleBar.setRightBtnTextColor(ColorUtils.parseColor(""));
        titleBar.refreshLayout();
        TaskManager.postWithDefaultDelay(() -> showKeyboard());
        // This runs after the keyboard task is posted, so a uid of 0 or less closes the screen
        // right after setup.
        if (uid <= 0)
            finish();
    }

    private void showKeyboard() {
        KeyboardUtils.toggleKeyboard(mPasswordEt);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mCompleteBtn.setOnClickListener(this);
        mShowPasswordIv.setOnClickListener(this);
        // The right text button skips setting a password. The left back image is hidden, so the
        // user leaves through skip, complete or the system back key.
        titleBar.setRightTextButtonClickListener(view -> onNextClick(view));
        titleBar.setLeftViewVisible(View.INVISIBLE);
    }

    /**
     * Builds the Account from the launch values only. The save runs off the UI thread, and the
     * event and finish are posted back to the UI thread afterwards.
     */
    private void onNextClick(View view) {
        Account account = new Account();
        account.setUid((int) uid);
        account.setToken(token);
        AppContext.getInstance2().runInBackground(() -> saveAccount(account));
    }

    private void saveAccount(Account account) {
        LoginSession.saveLogin(account);
        runOnUiThread(() -> postLoginEventAndFinish());
    }

    private void postLoginEventAndFinish() {
        // Value 1 makes every subscribed screen finish, this one included through onLoginEvent;
        // the direct finish also ends it.
        EventBus.getDefault().post(new StatusHolder(1));
        finish();
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        int i = v.getId();
        if (i == R.id.completeBtn) {
            submitPassword();
        } else if (i == R.id.showPasswordIv) {
            togglePasswordVisibility();
        }
    }

    /**
     * Null text stops quietly; validation failures show a toast through validatePassword.
     */
    protected void submitPassword() {
        if (mPasswordEt.getText() == null) {
            return;
        }
        String password = mPasswordEt.getText().toString();

        if (validatePassword(password))
            return;

        // The result arrives in onLoginSuccess or onLoginError.
        presenter.loginByUserId(uid, password, phone);
    }

    protected void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        mShowPasswordIv.setImageResource(
                passwordVisible ? R.drawable.icon_eye_hide : R.drawable.icon_eye_visible);
        // Only one field exists here, so only its visibility changes.
        PasswordVisibility.setPasswordVisible(mPasswordEt, passwordVisible);
    }

    /**
     * 验证密码合法性，不合法时返回 true
     */
    protected boolean validatePassword(String password) {
        // For example, a 5-character password fails with the format tip, and 6 characters pass.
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

    /**
     * 收到值为 1 的登录事件时，关闭当前 Activity
     *
     * @param event 账号相关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(StatusHolder event) {
        if (event.value == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check means unregister is only called when bindData actually registered this
        // subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases the presenter created with this activity as its view.
        presenter.unregister();
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo, int statusCode) {
        // Dialogs are reset first on both outcomes.
        resetDialogs();
        Account account = new Account(loginInfo.getUser());
        // Prefers the token from the login response; an empty one falls back to the token from
        // launch.
        if (!TextUtils.isEmpty(loginInfo.getToken())) {
            account.setToken(loginInfo.getToken());
        } else {
            account.setToken(token);
        }

        // Saved in the background, and SetUserNameAndAvatarActivity starts on the UI thread only
        // after saveLogin returns. This screen is not finished here; it closes when a StatusHolder
        // with value 1 arrives.
        AppContext.getInstance2().runInBackground(() -> saveAccountAndNotify(account));
    }

    private void saveAccountAndNotify(Account account) {
        LoginSession.saveLogin(account);
        runOnUiThread(() -> openSetUserNameAndAvatar(account));
    }

    private void openSetUserNameAndAvatar(Account account) {
        SetUserNameAndAvatarActivity.start(getContextForUi(), account);
    }

    @Override
    public void onLoginError(String msg, int statusCode) {
        // Only the dialogs are reset. The message is not shown, and the user stays on the screen
        // to try again.
        resetDialogs();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the soft keyboard after the default back handling has run.
        KeyboardUtils.hideKeyboardForActivity(this);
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
