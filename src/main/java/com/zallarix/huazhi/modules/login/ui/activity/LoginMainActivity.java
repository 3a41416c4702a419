/*
 * Password login screen. The phone and password fields decide whether the login button is enabled.
 * A click on the button validates both values and hands them to the presenter, which also serves
 * the WeChat, QQ and Weibo buttons. The presenter answers through onLoginSuccess or onLoginError.
 * On success the account is saved off the UI thread, then a StatusHolder with value 1 is posted on
 * EventBus and the screen finishes. Every subscriber that finishes on value 1, this screen
 * included, closes as well. EventBus registration in bindData is undone in onDestroy, where the
 * presenter is also unregistered.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.widget.RoundedImageView;

import app.session.LoginSession;
import api.LoginContract;
import api.LoginPresenterImpl;
import app.context.AppContext;
import app.util.PasswordVisibility;
import app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录主页面
 */

public class LoginMainActivity extends BaseTitleBarActivity implements LoginContract.LoginView{

    @BindView(R.id.phoneNumEt)
    protected ClearEditText mPhoneNumEt;

    @BindView(R.id.passwordEt)
    protected ClearEditText mPasswordEt;

    @BindView(R.id.loginBtn)
    protected Button mLoginBtn;

    @BindView(R.id.phoneCodeLoginTv)
    protected TextView mPhoneCodeLoginTv;

    @BindView(R.id.forgotPasswordTv)
    protected TextView mForgotPasswordTv;

    @BindView(R.id.showPasswordIv)
    protected ImageView mShowPasswordIv;

    @BindView(R.id.newUserRegisterTv)
    protected TextView mNewUserRegisterTv;

    @BindView(R.id.weChatIv)
    protected RoundedImageView mWeChatImageView;

    @BindView(R.id.qqIv)
    protected RoundedImageView mQQImageView;

    @BindView(R.id.weiBoIv)
    protected RoundedImageView mWeiBoImageView;

    @BindView(R.id.contentView)
    protected View mContentView;

    /**
     * Created with the activity as its view; the activity answers the presenter through the
     * LoginContract.LoginView callbacks near the bottom of the class.
     */
    private LoginPresenterImpl presenter = new LoginPresenterImpl(this);

    /**
     * 是否显示密码
     * */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The login button is enabled only while both fields hold text. Each watcher checks its
        // own new text and reads the other field, so typing in either one refreshes the state.
        // Example: phone text "123" with an empty password leaves the button disabled until a
        // password character is typed.
        mPhoneNumEt.setOnTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(editable.toString()) && mPasswordEt.getText() != null
                        && !TextUtils.isEmpty(mPasswordEt.getText().toString())){
                    mLoginBtn.setEnabled(true);
                }else{
                    mLoginBtn.setEnabled(false);
                }
            }
        });
        // Mirror of the phone watcher; clearing the password disables the button again even if the
        // phone field still has text.
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(editable.toString()) && mPhoneNumEt.getText() != null
                        && !TextUtils.isEmpty(mPhoneNumEt.getText().toString())){
                    mLoginBtn.setEnabled(true);
                }else{
                    mLoginBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Registered here and unregistered in onDestroy, so onLoginEvent receives StatusHolder
        // posts for the whole life of the screen.
        EventBus.getDefault().register(this);
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setLeftImage(R.drawable.icon_top_close);
        ((ViewGroup.MarginLayoutParams) titleBar.getLeftView().getLayoutParams()).leftMargin = ScreenUtils.dpToPx(13.0F);
        // Runs after the view type, image and 13 dp left margin change, so the title bar lays out
        // with them.
        titleBar.refreshLayout();
        if (LogUtils.isDebugMode()) {
            mPhoneNumEt.setText("");
            mPasswordEt.setText("");
        }
        presenter.init();
        // The content area gets the height that is left when the status bar and the title bar
        // dimension are taken from the screen's long side. For example, a 2000 px long side, a 60
        // px status bar and a 150 px title bar give 1790 px.
        mContentView.getLayoutParams().height = (int)(ScreenUtils.getScreenLongSide() - ScreenUtils.getStatusBarHeight(this) - getResources().getDimension(R.dimen.title_bar_height));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Every clickable view routes to this activity, and onClickHook picks the action by view
        // id.
        mLoginBtn.setOnClickListener(this);
        mPhoneCodeLoginTv.setOnClickListener(this);
        mForgotPasswordTv.setOnClickListener(this);
        mShowPasswordIv.setOnClickListener(this);
        mNewUserRegisterTv.setOnClickListener(this);
        mWeChatImageView.setOnClickListener(this);
        mQQImageView.setOnClickListener(this);
        mWeiBoImageView.setOnClickListener(this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        // The base handler runs first; ids not listed fall to default and do nothing here.
        switch (v.getId()) {
            case R.id.loginBtn:
                onLoginClick();
                break;
            // 忘记密码
            case R.id.forgotPasswordTv:
                // The register screen is reused: 2 is passed for the forgot-password entry and 1
                // for new-user registration below.
                PhoneRegisterActivity.launch(getContextForUi(), 2);
                break;
            // 切换验证码登录
            case R.id.phoneCodeLoginTv:
                // Switching to code login is done only by finishing this screen; no new screen is
                // started.
                finish();
                break;
            // 新用户注册
            case R.id.newUserRegisterTv:
                PhoneRegisterActivity.launch(getContextForUi(), 1);
                break;
            // 微信登录
            case R.id.weChatIv:
                // Third-party logins go straight to the presenter without checking the phone or
                // password fields.
                presenter.wechatLogin();
                break;
            // QQ登录
            case R.id.qqIv:
                presenter.qqLogin();
                break;
            // 微博登录
            case R.id.weiBoIv:
                presenter.weiboLogin();
                break;
            // 显示密码
            case R.id.showPasswordIv:
                togglePasswordVisibility();
                break;
            default:
                break;
        }
    }

    /**
     * 登录点击操作
     * */
    protected void onLoginClick(){

        // Null Editables end the click silently, before any toast. Otherwise phone is checked
        // before password, so only the first problem is shown.
        if (mPhoneNumEt.getText() == null || mPasswordEt.getText() == null){
            return;
        }

        // 手机号码
        String phoneNumber = mPhoneNumEt.getText().toString();
        // A true result means validation failed and its toast has already been shown.
        if (validatePhone(phoneNumber)){
            return;
        }
        // 密码
        String password = mPasswordEt.getText().toString();
        if (validatePassword(password)){
            return;
        }

        //最终校验成功后做登录操作
        doLogin(phoneNumber, password);
    }

    /**
     * 最终校验成功，执行登录
     * */
    protected void doLogin(String phoneNumber, String password){
        // The type code 4 and false are passed to the presenter unchanged. Because doLogin is
        // protected, a subclass can override it to send the checked values elsewhere.
        presenter.login(4, phoneNumber, password, false);
    }

    /**
     * 校验手机号码
     * @param: 用户输入的手机号码
     * @return: 校验不通过返回true，通过返回false
     * */
    protected boolean validatePhone(String phoneNumber){
        // 手机号码为空
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.please_input_phone_number));
            return true;
        }
        // Non-empty input can still fail here when StringUtils.isPhoneNumber rejects it, and it
        // gets a different toast.
        if (!StringUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.please_input_valid_phone_number));
            return true;
        }
        return false;
    }

    /**
     * 校验密码
     * @param: password，用户输入的密码
     * @return: 校验不通过返回true，通过返回false
     * */
    protected boolean validatePassword(String password){
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.please_input_password));
            return true;
        }
        // Length is counted in chars, so "abc12" (5) fails with the format tip while "abc123" (6)
        // passes.
        if (password.length() < 6){
            ToastUtils.showToast(AppUtils.getStringRes(R.string.password_format_tips));
            return true;
        }
        return false;
    }

    /**
     * 切换密码的可见与不可见
     * */
    protected void togglePasswordVisibility(){
        // The flag starts false, so the first tap shows the password and switches the icon to the
        // hide eye; the next tap reverses both.
        passwordVisible = !passwordVisible;
        mShowPasswordIv.setImageResource(passwordVisible ? R.drawable.icon_eye_hide :
                R.drawable.icon_eye_visible);

        PasswordVisibility.setPasswordVisible(mPasswordEt, passwordVisible);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(StatusHolder statusHolder) {
        // Any StatusHolder with value 1 closes this screen, including the one this activity posts
        // itself after a successful login.
        if (statusHolder.value == 1) {
            // 退出登录页
            finish();
        }
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo, int loginType) {
        // The Account is built from the returned user and token on the UI thread, then persisted
        // through LoginSession on a background thread supplied by AppContext.
        final Account account = new Account(loginInfo.getUser());
        account.setToken(loginInfo.getToken());
        AppContext.getInstance().runOnBackground(() -> saveAccount(account));
    }

    private void saveAccount(Account account){
        LoginSession.saveLogin(account);
        // Posting the event and finishing go back to the UI thread and run only after saveLogin
        // has returned, so the StatusHolder post always follows the saved login.
        runOnUiThread(() -> postLoginEventAndFinish());
    }

    private void postLoginEventAndFinish(){
        EventBus.getDefault().post(new StatusHolder(1));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for an instance that bindData never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.unregister();
    }

    @Override
    public void onLoginError(String errorMsg, int loginType) {
        ToastUtils.showToast(errorMsg);
        // The presenter's message is shown as given, then resetDialogs clears this activity's
        // dialogs so the screen is usable again.
        resetDialogs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the presenter can handle results of activities started from this screen.
        presenter.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public Activity getActivity() {
        // The activity itself serves as the Activity and, below, as the DialogController the
        // presenter works with.
        return this;
    }

    @Override
    public void applyForwardTransition() {
        // Passing 0 for both animations makes forward and back transitions run without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void applyBackTransition() {
        overridePendingTransition(0, 0);
    }

    @Override
    public DialogController getLoadingDialog() {
        return this;
    }

}
