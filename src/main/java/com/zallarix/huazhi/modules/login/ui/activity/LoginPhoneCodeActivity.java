/*
 * Login screen that offers WeChat login and a link to the user agreement. The presenter is created
 * with this activity as its view and reports through onLoginSuccess or onLoginError. On success
 * the account is saved on a background thread, then a StatusHolder with value 1 is posted and the
 * screen finishes. Any subscribed screen that finishes on that value closes too. EventBus
 * registration in bindData is paired with unregistration in onDestroy, and start opens the screen
 * from any Context.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zallarix.util.AppUtils;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.LoginInfo;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.user.Account;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import app.session.LoginSession;
import api.LoginContract;
import api.LoginPresenterImpl;
import app.context.AppContext;
import app.api2.ApiEndpoints;
import app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录主页面
 */

public class LoginPhoneCodeActivity extends BaseTitleBarActivity implements LoginContract.LoginView{

    @BindView(R.id.btn_wx_login)
    protected AppCompatButton btnWxLogin;

    @BindView(R.id.tv_protocol)
    protected AppCompatTextView tvProtocol;

    /**
     * Created at construction with this activity as its view; unregistered in onDestroy.
     */
    private LoginPresenterImpl presenter = new LoginPresenterImpl(this);

    public static void start(Context context){
        // A plain Intent with no extras, so the screen takes no launch arguments.
        context.startActivity(new Intent(context,LoginPhoneCodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main_new);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.unregister();
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Registered here and unregistered in onDestroy, so onLoginEvent hears StatusHolder posts
        // while the screen lives.
        EventBus.getDefault().register(this);
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setLeftImage(R.drawable.icon_top_close);
        ((ViewGroup.MarginLayoutParams) titleBar.getLeftView().getLayoutParams()).leftMargin = ScreenUtils.dpToPx(13.0F);
        titleBar.refreshLayout();
        // Index 9 is the opening 《 of the agreement title, and the span runs to length 15. So the
        // six characters 《用户协议》 are colored while the sentence before them keeps the default
        // color. Changing the text means updating the 9.
        SpannableString spanStr = new SpannableString("登录即表示你已同意《用户协议》");
        // "《用户协议》"的文字颜色是粉色
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fc9aab")),
                9,
                spanStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(spanStr);

        // Called after the title bar and agreement text are set up.
        presenter.init();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Only these two views are clickable; onClickHook picks the action by id.
        btnWxLogin.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        switch (v.getId()) {
            case R.id.btn_wx_login:
                presenter.wechatLogin();
                break;
            case R.id.tv_protocol:
                // Tapping anywhere on the agreement text, not only the colored part, opens the
                // agreement page in WebActivity.
                WebActivity.startUrl(this, ApiEndpoints.USER_AGREEMENT_URL);
                break;
        }
    }

    /**
     * 最终校验成功，执行登录
     * */
    private void doLogin(String phoneNumber, String password){
        presenter.loginWithPassword(phoneNumber, password);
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
        if (!StringUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.please_input_valid_phone_number));
            return true;
        }
        return false;
    }

    /**
     * 校验验证码
     * */
    protected boolean validateCode(String code){
        if (TextUtils.isEmpty(code)){
            // Only emptiness is checked; any non-empty code passes.
            ToastUtils.showToast("验证码不能为空");
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(StatusHolder statusHolder) {
        // Value 1 closes this screen, whether this activity or another screen posted it.
        if (statusHolder.value == 1) {
            // 退出登录页
            finish();
        }
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo, int loginType) {
        final Account account = new Account(loginInfo.getUser());
        account.setToken(loginInfo.getToken());
        // Saving runs off the UI thread; saveAccount then returns through runOnUiThread to post
        // the event and finish.
        AppContext.getInstance().runOnBackground(()->saveAccount(account));
    }

    private void saveAccount(Account account){
        LoginSession.saveLogin(account);
        runOnUiThread(()->postLoginEventAndFinish());
    }

    private void postLoginEventAndFinish(){
        EventBus.getDefault().post(new StatusHolder(1));
        finish();
    }

    @Override
    public void onLoginError(String errorMsg, int loginType) {
        ToastUtils.showToast(errorMsg);
        // Shows the presenter's message as is, then clears the activity's dialogs.
        resetDialogs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the presenter can receive results of activities started from here.
        presenter.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void applyForwardTransition() {
        // Both transitions use 0 for the enter and exit animations, so the screen changes without
        // animation.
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
