/*
 * Collects a new phone number and hands it to EnterVerificationCodeActivity, which confirms it
 * with a code. The number goes on only if it is not blank after trimming; no format check happens
 * here.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ToastUtils;

/**
 * 更换手机号：takes the new number, then EnterVerificationCodeActivity confirms it with a code.
 */
public class ChangePhoneActivity extends BaseTitleBarActivity {

    private EditText mPhoneNumEt;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangePhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mPhoneNumEt = findViewById(R.id.phoneNumEt);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The title is applied only when the base class has provided a title bar.
        if (titleBar != null) {
            applyTitle("更换手机号");
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        findViewById(R.id.sendVerificationCodeBtn).setOnClickListener(this::onSendCodeClick);
    }

    private void onSendCodeClick(View v) {
        // Trimming makes input of only spaces count as empty.
        String phone = mPhoneNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        EnterVerificationCodeActivity.start(this, phone);
        // Finishing after the start means back from the code page skips this one.
        finish();
    }
}
