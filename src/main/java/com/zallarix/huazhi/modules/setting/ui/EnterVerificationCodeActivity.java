/*
 * Asks the user for the SMS code sent to the number passed in the "phoneNum" extra. bindData
 * configures the title bar and immediately asks the LoginPresenterImpl to send a code with type 5.
 * The presenter answers through onLoginSuccess: type 5 starts the resend countdown, and any other
 * type posts the old and returned phone numbers on EventBus and closes the screen. The confirm
 * button is enabled only while exactly six characters are entered.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.huazhi.widget.CountDownTextView;
import com.zallarix.util.AppUtils;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.LoginInfo;
import com.jallenia.utils.ToastUtils;

import api.LoginContract;
import api.LoginPresenterImpl;
import model.KeyValuePair;
import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * @comment 输入短信验证码页面
 */

public class EnterVerificationCodeActivity extends BaseTitleBarActivity implements LoginContract.LoginView {
    @BindView(R.id.tipsTv)
    TextView mTipsTv;
    @BindView(R.id.editTv)
    EditText mEditTv;
    @BindView(R.id.countDownTv)
    CountDownTextView mCountDownTv;

    private String phoneNum;

    /**
     * Built with this activity as its view; onDestroy unregisters it.
     */
    private LoginPresenterImpl presenter = new LoginPresenterImpl(this);

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        // Used in the tip text, the send request and the login call; it is null if the extra was
        // not set.
        phoneNum = intent.getStringExtra("phoneNum");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_verification_code);

    }

    /**
     * Stores the number under the "phoneNum" key that readIntentParams reads back.
     */
    public static void start(Context context, String phoneNum) {
        Intent intent = new Intent(context, EnterVerificationCodeActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Exactly six characters enables the button, while five or seven disable it. Only
                // the length is checked, not whether the characters are digits.
                titleBar.setBarEnabled(str.length() == 6 ? true : false);
            }
        });
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setTitle(AppUtils.getString(R.string.please_enter_the_verification_code));
        titleBar.setRightBtnTxt(AppUtils.getString(R.string.ensure));
        titleBar.setBarEnabled(false);
        mTipsTv.setText(String.format(Locale.getDefault(),"短信验证码已发送至+86 %s，请填写验证码",phoneNum));

        // Type 5 matches the check in onLoginSuccess that starts the countdown.
        presenter.sendVerifyCode(5, phoneNum);
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        // An empty entry shows a toast and sends nothing.
        if (TextUtils.isEmpty(mEditTv.getText().toString())) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        presenter.loginByUserIdPassword(phoneNum, mEditTv.getText().toString());
    }

    @Override
    public void onLoginSuccess(LoginInfo info, int loginType) {
        // A type 5 success is the response to sending the code, so the screen stays open and the
        // countdown starts.
        if (loginType == 5) {

            mCountDownTv.startCountDown();
            return;
        }
        if (info != null) {
            // The pair holds the number this screen was opened with and the phone from the login
            // info. With a null info nothing is posted, but the screen still finishes.
            EventBus.getDefault().post(KeyValuePair.of(phoneNum, info.getPhone()));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the presenter so its callbacks stop reaching this finished activity.
        presenter.unregister();
    }

    @Override
    public void onLoginError(String error, int loginType) {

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
