/*
 * Lets the user enter a phone number and request a verification code. It serves two modes, chosen
 * by the type passed to launch: registration (1) and phone verification (2). bindData picks the
 * title, the button text and whether the agreement tip shows, all from registerType. A text
 * watcher keeps the submit button enabled only while the field has text. Pressing the button
 * validates the number, then sends it with registerType to the code request; on success the flow
 * moves on to VerificationCodeActivity with the same phone and type. The screen also listens on
 * the default EventBus and finishes when a StatusHolder with value 1 arrives, which
 * SetPasswordActivity posts after saving a login.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.util.AppUtils;
import com.zallarix.widget.ClearEditText;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;

import app.api2.ApiEndpoints;
import app.api2.ApiRequests;
import app.util.StringUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机号注册、验证码验证共用界面
 */
public class PhoneRegisterActivity extends BaseTitleBarActivity {
    /**
     * Screen mode: 1 shows the registration wording and the agreement tip, and 2 shows the
     * verification wording. Any other value leaves the layout's own texts. The value is sent
     * unchanged both to the server and to the next screen.
     */
    protected int registerType = 1;

    @BindView(R.id.loginTitleTv)
    protected TextView mTitleTv;
    @BindView(R.id.phoneNumEt)
    protected ClearEditText mPhoneNumEt;
    @BindView(R.id.registerOrVerifyBtn)
    protected Button mRegisterOrVerifyBtn;
    @BindView(R.id.registerTipsTv)
    protected TextView mRegisterTipsTv;

    /**
     * Stores the mode under the "type" key, which readIntentParams reads back.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, PhoneRegisterActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        // A missing extra falls back to 1. So an intent with no type, such as the one
        // ResetPasswordActivity builds on error, opens in registration mode.
        registerType = intent.getIntExtra("type", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Registered here and released in onDestroy, so that onLoginEvent can close this screen
        // while it is alive.
        EventBus.getDefault().register(this);
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setLeftImage(R.drawable.icon_top_back);
        titleBar.refreshLayout();

        // Registration mode makes the tip line visible; onClickHook turns a tap on it into opening
        // the user agreement.
        if (registerType == 1) {
            mTitleTv.setText(AppUtils.getStringRes(R.string.register_title_text));
            mRegisterOrVerifyBtn.setText(AppUtils.getStringRes(R.string.register));
            mRegisterTipsTv.setVisibility(View.VISIBLE);
            String value = mRegisterTipsTv.getText().toString();
            int start = value.length();
            SpannableString spannableString = new SpannableString(value + "");
            spannableString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                    start, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mRegisterTipsTv.setText(spannableString);
        } else if (registerType == 2) {
            mTitleTv.setText(AppUtils.getStringRes(R.string.verify_phone_number));
            mRegisterOrVerifyBtn.setText(AppUtils.getStringRes(R.string.send_auth_code));
            mRegisterTipsTv.setVisibility(View.GONE);
        }

        mPhoneNumEt.setOnTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only checks that the field is non-empty; the real format check waits for
                // submitPhone.
                if (!TextUtils.isEmpty(s.toString())) {
                    mRegisterOrVerifyBtn.setEnabled(true);
                } else {
                    mRegisterOrVerifyBtn.setEnabled(false);
                }
            }
        });

        mPhoneNumEt.setText("");

        // Toggles the keyboard for the phone field after TaskManager's default delay, rather than
        // during bindData itself.
        TaskManager.postWithDefaultDelay(() -> showKeyboard());
    }

    private void showKeyboard() {
        KeyboardUtils.toggleKeyboard(mPhoneNumEt);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mRegisterOrVerifyBtn.setOnClickListener(this);
        mRegisterTipsTv.setOnClickListener(this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        switch (v.getId()) {
            case R.id.registerOrVerifyBtn:
                submitPhone();
                break;
            case R.id.registerTipsTv:
                // The tip line opens the user agreement page in WebActivity.
                WebActivity.startUrl(this, ApiEndpoints.USER_AGREEMENT_URL);
                break;
            default:
                break;
        }
    }

    /**
     * Stops quietly if the text is null. validatePhone shows its own toast on a bad number, and
     * only a passing number reaches the code request.
     */
    protected void submitPhone() {
        if (mPhoneNumEt.getText() == null) {
            return;
        }
        String phone = mPhoneNumEt.getText().toString();

        // validatePhone returns true on failure, so true here means stop.
        if (validatePhone(phone))
            return;

        requestVerificationCode(phone);
    }

    /**
     * On error, the server's description is shown as a toast and the user stays on this screen. On
     * success, the next screen gets the typed number and registerType; in verification mode that
     * is type 2.
     */
    private void requestVerificationCode(final String phone) {
        ApiRequests.sendPhoneCode(this,
                phone,
                registerType,
                new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onError(SimpleResponse response, Call call, Response rawResponse, Exception e) {
                        ToastUtils.showToast(ApiRequests.getResponseDesc(response));
                    }

                    @Override
                    public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                        VerificationCodeActivity.startWithType(getContextForUi(), phone, registerType);
                    }
                });
    }

    /**
     * 检查电话号码是否合法
     *
     * @return 如果电话号码验证不通过返回 true, 否则返回 false
     */
    protected boolean validatePhone(String phone) {
        // Empty input and a number rejected by StringUtils.isPhoneNumber get different toasts, but
        // both count as a failure.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.please_input_phone_number));
            return true;
        }

        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.please_input_valid_phone_number));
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
        // Only value 1 closes the screen; every other value is ignored.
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
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the soft keyboard after the default back handling has run.
        KeyboardUtils.hideKeyboardForActivity(this);
    }
}
