/*
 * Lets the user enter a phone number and request a binding code. The send button is enabled only
 * while the field is non-empty. After 600 ms the keyboard opens, and 600 ms later the page scrolls
 * up by the button height plus the field height plus the button's top margin. A tap validates the
 * number and requests a code with type 4; on success it opens VerificationCodeActivity with the
 * phone number and the params map from the launching intent. The activity listens on EventBus from
 * onCreate to onDestroy and finishes when a StatusHolder with value 1 arrives.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import app.api2.ApiRequests;

import com.zallarix.util.AppUtils;
import com.zallarix.widget.ClearEditText;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.StringUtils;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseTitleBarActivity {

    /**
     * These three view fields are assigned by BindPhoneActivity_ViewBinding and cleared by its
     * unbind.
     */
    @BindView(R.id.nestedScrollView)
    protected NestedScrollView mNestedScrollView;

    @BindView(R.id.phoneNumEt)
    protected ClearEditText mPhoneNumEt;

    @BindView(R.id.sendVerificationCodeBtn)
    protected Button mSendVerificationCodeBtn;

    /**
     * Taken from the intent extras and forwarded unchanged to the verification step; it is null
     * when the activity starts without that extra.
     */
    private HashMap<String, String> params;


    /**
     * Passes the HashMap as a Serializable extra under "params", which readIntentParams reads
     * back.
     */
    public static void start(Context context, HashMap<String, String> params) {
        Intent starter = new Intent(context, BindPhoneActivity.class);
        starter.putExtra("params", params);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Pairs with the isRegistered check in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusEvent(StatusHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.value == 1) {
            finish();
        }
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        // Unchecked cast from the Serializable extra; the result is null if the extra is absent.
        params = (HashMap<String, String>) intent.getSerializableExtra("params");
    }

    @Override
    protected void findViews() {
        super.findViews();
        mPhoneNumEt.setOnTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked while typing; the number's format is checked when the
                // button is tapped.
                mSendVerificationCodeBtn.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    /**
     * 绑定数据
     */
    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.refreshLayout();

        // Together with the delay in showKeyboardAndScroll, the scroll happens about 1.2 s after
        // bindData.
        TaskManager.postDelayed(() -> {
            showKeyboardAndScroll();
        }, 600L);

    }

    /**
     * 弹出软键盘并延时滚动页面
     */
    private void showKeyboardAndScroll() {
        //开启软键盘
        KeyboardUtils.toggleKeyboard(mPhoneNumEt);

        mNestedScrollView.postDelayed(() -> {
            scrollUpForKeyboard();
        }, 600);
    }

    /**
     * 页面滚动 背景上移
     */
    private void scrollUpForKeyboard() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSendVerificationCodeBtn.getLayoutParams();
        // Example: a 48 px button, a 50 px field and a 20 px top margin give a 118 px scroll. View
        // heights read 0 until layout has run, and the earlier delays make this run after layout.
        int y = mSendVerificationCodeBtn.getHeight() + mPhoneNumEt.getHeight() + params.topMargin;
        mNestedScrollView.smoothScrollBy(0, y);
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        // The activity itself is the click listener; clicks are handled in onClickHook.
        mSendVerificationCodeBtn.setOnClickListener(this);
    }


    @Override
    protected void onClickHook(View view) {
        super.onClickHook(view);
        // Only the send button is handled; any other id falls through without action.
        switch (view.getId()) {
            case R.id.sendVerificationCodeBtn:
                //请求验证码
                requestVerificationCode();
                break;
        }
    }


    /**
     * Returns silently when the text is null; an empty or malformed number gets a toast from
     * checkPhoneNumber.
     */
    protected void requestVerificationCode() {
        if (mPhoneNumEt.getText() == null) {
            return;
        }
        final String phone = mPhoneNumEt.getText().toString();
        // checkPhoneNumber returns true when the number is rejected.
        if (checkPhoneNumber(phone)) {
            return;
        }
        ApiRequests.sendPhoneCode(this, phone, 4,
                new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onError(SimpleResponse response, Call call, Response rawResponse, Exception e) {
                        // On failure, the server's response description is shown as a toast and
                        // the user stays on this screen.
                        ToastUtils.showToast(ApiRequests.getResponseDesc(response));
                    }

                    @Override
                    public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                        VerificationCodeActivity.startWithParams(getContextForUi(), phone, params);
                    }
                });

    }

    /**
     * Returns true to signal rejection: an empty input shows the "please input" toast, and a
     * failed format check shows the "valid number" toast.
     */
    protected boolean checkPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(AppUtils.getString(R.string.please_input_phone_number));
            return true;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(AppUtils.getString(R.string.please_input_valid_phone_number));
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling has run.
        KeyboardUtils.hideKeyboardForActivity(this);
    }
}
