/*
 * Takes a six-digit SMS code for a phone number and, depending on the type in the launch intent,
 * sends it to one of several server flows. Confirm works by type: 3 verifies the code and saves
 * the login directly, 2 goes through LoginPresenterImpl and onLoginSuccess to
 * ResetPasswordActivity, and every other type uses submitCode. A 60-second ResendTimer controls
 * the resend link. The screen registers on EventBus, so a StatusHolder(1) posted here or by later
 * screens closes it.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;
import com.zallarix.huazhi.widget.VerificationCodeEditText;
import com.zallarix.util.AppUtils;
import com.google.gson.JsonObject;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.LoginInfo;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.user.Account;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;

import api.ApiRequests;
import api.LoginContract;
import api.LoginPresenterImpl;
import app.context.AppContext;
import app.net.HttpRequestUtils;
import http.HttpClient;
import app.session.LoginSession;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerificationCodeActivity extends BaseTitleBarActivity implements LoginContract.LoginView {
    private VerificationCodeActivity.ResendTimer countDownTimer;

    @BindView(R.id.verificationCodeEt)
    protected VerificationCodeEditText mVerificationCodeEditText;

    @BindView(R.id.confirmBtn)
    protected Button mConfirmBtn;

    @BindView(R.id.sendPhoneNumTv)
    protected TextView mSendPhoneNumTv;

    @BindView(R.id.repeatSendTv)
    protected TextView mRepeatSendTv;

    @BindView(R.id.passwordLoginTv)
    protected TextView mPasswordLoginTv;

    protected String phoneNum;

    /**
     * 1: 注册
     * 2: 重置密码
     */
    protected int type = 1;

    /**
     * Set only through startWithParams, for type 4. submitCode writes phone and code into it
     * before sending.
     */
    private HashMap<String, String> params;

    private LoginPresenterImpl presenter = new LoginPresenterImpl(this);
    /**
     * Last complete six-digit entry, set by onCodeChanged and sent by every confirm path.
     */
    private String code;

    public static void startWithType(Context context, String phoneNum, int type) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    public static void startWithParams(Context context, String phoneNum, HashMap<String, String> params) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        // Type 4 is fixed for launches that carry extra request parameters.
        intent.putExtra("type", 4);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        // A missing type defaults to 1, the same as the field's initial value.
        type = intent.getIntExtra("type", 1);
        phoneNum = intent.getStringExtra("phoneNum");
        params = (HashMap<String, String>) intent.getSerializableExtra("params");
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mConfirmBtn.setOnClickListener(this);
        mRepeatSendTv.setOnClickListener(this);
        mPasswordLoginTv.setOnClickListener(this);
        mVerificationCodeEditText.setOnCompleteListener(this::onCodeChanged);
    }

    private void onCodeChanged(String code) {
        // The button is enabled only for exactly six characters, and code changes only then. After
        // a digit is deleted, code still holds the previous full entry while the button is
        // disabled.
        mConfirmBtn.setEnabled(code.length() == 6);
        if (code.length() == 6) {
            this.code = code;
        }
    }

    @Override
    protected void onClickHook(View view) {
        super.onClickHook(view);
        switch (view.getId()) {
            case R.id.confirmBtn:
                // Types 1, 4 and any other value besides 2 and 3 go to submitCode.
                if (3 == type) {
                    verifyCodeAndLogin();
                } else if (2 == type) {
                    submitWithPresenter();
                } else {
                    submitCode();
                }
                break;
            case R.id.passwordLoginTv:
                LoginMainActivity.launch(getContextForUi(), LoginMainActivity.class);
                break;
            case R.id.repeatSendTv:
                sendCode(phoneNum);

                // The resend link stays unclickable until sendCode fails or the timer finishes.
                mRepeatSendTv.setClickable(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        EventBus.getDefault().register(this);

        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setLeftImage(R.drawable.icon_top_back);
        titleBar.refreshLayout();

        mSendPhoneNumTv.setText(formatPhone(phoneNum));

        // Only type 3 shows the link to password login. A type outside 1 to 4 keeps the layout's
        // default button text and link visibility.
        if (type == 1 || type == 4) {
            mConfirmBtn.setText(AppUtils.getStringRes(R.string.confirm));
            mPasswordLoginTv.setVisibility(View.GONE);
        }else if (type == 2){
            mConfirmBtn.setText(AppUtils.getStringRes(R.string.next_step));
            mPasswordLoginTv.setVisibility(View.GONE);
        }else if (type == 3){
            mConfirmBtn.setText(AppUtils.getStringRes(R.string.confirm));
            mPasswordLoginTv.setVisibility(View.VISIBLE);
        }
        // 60 s with 1 s ticks, started on entry. sendCode restarts this same timer after a
        // successful resend.
        countDownTimer = new VerificationCodeActivity.ResendTimer(60 * 1000, 1 * 1000);
        TaskManager.postDelayed(() -> this.showKeyboard(), 300);
        countDownTimer.start();
    }

    private void showKeyboard() {
        KeyboardUtils.toggleKeyboard(mVerificationCodeEditText);
    }

    private void submitWithPresenter() {
        presenter.loginByPhoneCode(phoneNum, code);
    }

    private void verifyCodeAndLogin() {
        // On success the returned Account is saved as the login session, and StatusHolder(1)
        // closes this screen and any others listening. On failure the server's description is
        // shown.
        app.api2.ApiRequests.verifyPhoneCode(this, phoneNum, code, new JsonCallback<LzyResponse<Account>>() {
            @Override
            public void onError(LzyResponse<Account> response, Call call, Response rawResponse, Exception e) {
                ToastUtils.showToast(app.api2.ApiRequests.getResponseDesc(response));
            }

            @Override
            public void onSuccess(LzyResponse<Account> response, Call call, Response rawResponse) {
                LoginSession.saveLogin(response.getData());
                EventBus.getDefault().post(new StatusHolder(1));
                VerificationCodeActivity.this.finish();
            }

        });
    }

    private void submitCode() {
        String api;
        if (4 == type) {
            // phone and code are written into the params map before the request is made.
            params.put("phone", phoneNum);
            params.put("code", code);
            ApiRequests.loginWithParams(this, params, new JsonCallback<LzyResponse<LoginInfo>>() {
                @Override
                public void onError(LzyResponse<LoginInfo> response, Call call, Response rawResponse, Exception e) {
                    ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                }

                @Override
                public void onSuccess(LzyResponse<LoginInfo> response, Call call, Response rawResponse) {
                    LoginInfo loginInfo = response.getData();
                    final Account account = new Account(loginInfo.getUser());
                    account.setToken(loginInfo.getToken());

                    // Saving the login runs through runInBackground. The event and finish then go
                    // back to the UI thread through runOnUiThread.
                    AppContext.getInstance2().runInBackground(() -> persistAccount(account));
                }

                private void persistAccount(Account account) {
                    LoginSession.saveLogin(account);
                    VerificationCodeActivity.this.runOnUiThread(() -> finishAfterLogin());
                }

                private void finishAfterLogin() {
                    EventBus.getDefault().post(new StatusHolder(1));
                    VerificationCodeActivity.this.finish();
                }
            });
        } else {
            // Type 1 uses the register endpoint, and every other type reaching this branch uses
            // the general validate endpoint. The body is JSON with phone and code, and the request
            // is tagged with this activity.
            if (1 == type) {
                api = "api/login/validatecode/register";
            } else {
                api = "api/user/validatecode";
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("phone", phoneNum);
            jsonObject.addProperty("code", code);
            HttpClient.post(AppContext.getInstance2().getBaseUrl() + api)
                    .tag(this)
                    .upJson(jsonObject.toString())
                    .execute(new JsonCallback<LzyResponse<LoginInfo>>() {
                        @Override
                        public void onError(LzyResponse<LoginInfo> response, Call call, Response rawResponse, Exception e) {
                            ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                        }

                        @Override
                        public void onSuccess(LzyResponse<LoginInfo> response, Call call, Response rawResponse) {
                            onCodeValidated(response.getData());
                        }
                    });
        }
    }

    private void sendCode(String phone) {
        app.api2.ApiRequests.sendPhoneCode(this, phone, type, new JsonCallback<SimpleResponse>() {
            @Override
            public void onError(SimpleResponse response, Call call, Response rawResponse, Exception e) {
                ToastUtils.showToast(app.api2.ApiRequests.getResponseDesc(response));
                mRepeatSendTv.setClickable(true);
            }

            @Override
            public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                VerificationCodeActivity.this.countDownTimer.start();
            }
        });
    }

    /**
     * Type 1 moves on to SetPasswordActivity with the returned uid and token, and type 4 opens
     * HomeActivity. Other types do nothing here.
     */
    protected void onCodeValidated(LoginInfo loginInfo) {
        if (1 == type) {
            SetPasswordActivity.launch(getContextForUi(), loginInfo.getUid(), phoneNum, loginInfo.getToken());
        } else if (4 == type) {
            HomeActivity.launch(getContextForUi(), HomeActivity.class);
        }
    }

    /**
     * Adds the +86 prefix and puts spaces before the 4th and 8th characters, so "13812345678"
     * becomes "+86 138 1234 5678". Null or empty input gives an empty string.
     */
    protected String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("+86 ");
        int len = phone.length();
        for (int i = 0; i < len; ++i) {
            if (i == 3 || i == 7) {
                sb.append(" ");
            }
            sb.append(phone.charAt(i));
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no later tick writes to the views. The EventBus
        // registration from bindData is removed only if it exists, and the presenter is released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.unregister();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusHolder statusHolder) {
        if (statusHolder == null) {
            return;
        }

        // Only value 1 closes the screen. This activity also receives the events it posts itself.
        if (statusHolder.value == 1) {
            VerificationCodeActivity.this.finish();
        }
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo, int type) {
        // Reached for type 2 after the presenter's phone-code call. The returned token is passed
        // on to the reset-password screen.
        ResetPasswordActivity.launch(this, phoneNum, loginInfo.getToken());
    }

    @Override
    public void onLoginError(String error, int type) {

    }

    @Override
    public DialogController getLoadingDialog() {
        // The activity itself serves as the presenter's loading-dialog controller and as its
        // Activity.
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    class ResendTimer extends CountDownTimer {

        ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, so 59999 ms displays as 59.
            mRepeatSendTv.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the link becomes clickable again.
            mRepeatSendTv.setClickable(true);
            mRepeatSendTv.setText("");
        }
    }
}
