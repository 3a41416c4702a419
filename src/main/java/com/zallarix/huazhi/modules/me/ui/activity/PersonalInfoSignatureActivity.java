/*
 * Lets the user edit their signature. The field is filled from the cached account's introduce
 * value, and its input passes through a LengthInputFilter that also drives a counter label. Save
 * sends the text under the key manifesto to the account-update API. On success the returned
 * introduce value is copied into the cached account, RESULT_OK is set and the screen closes; on
 * error the exception message is shown. Save does no length or empty check of its own, so only the
 * filter bounds the text.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.widget.ClearEditText;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.Account;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ToastUtils;
import app.context.AppContext;
import app.http.HttpClients;
import app.input.LengthInputFilter;
import app.rx.LoggingSubscriber;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 修改签名
 **/
public class PersonalInfoSignatureActivity extends BaseTitleBarActivity {

    @BindView(R.id.editText)
    ClearEditText mEditText;
    @BindView(R.id.text_length_tv)
    TextView mTextLengthTv;

    /**
     * The limit handed to the filter; the counter shows half of the reported length out of 30, so
     * 60 is shown as 30/30.
     */
    private static final int MAX_LENGTH = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_signature);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KeyboardUtils.hideKeyboardForActivity(this);
    }

    @Override
    protected void bindData() {
        super.bindData();

        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setRightBtnTxt("保存");
        titleBar.setTitle("签名修改页");
        titleBar.setTitleTextViewCenterInTitleBar();

        // Gives the filter the limit, a character-class pattern of allowed characters and
        // updateTextLength as its length callback.
        InputFilter inputFilter = new LengthInputFilter(MAX_LENGTH, "[a-zA-Z0-9_,.?:\uff0c\u3002\uff1f\uff1a!$%#*&@\\u4e00-\\u9fa5\\u3040-\\u31FF]", this::updateTextLength);
        // setFilters replaces any filters the field already had with this single one.
        mEditText.setFilters(new InputFilter[]{inputFilter});

        initIntroduceText();
    }

    private void updateTextLength(int length) {
        // Integer division halves the reported length, so 60 shows "30/30" and 7 shows "3/30".
        mTextLengthTv.setText(String.format(Locale.getDefault(), "%d/30", length / 2));
    }

    @Override
    protected void onRightTextClick() {
        Editable editable = mEditText.getText();

        if (editable == null) {
            return;
        }

        String signature = editable.toString();
        // Only the one manifesto entry is sent, hence capacity 1.
        Map<String, Object> params = new HashMap<>(1);
        params.put("manifesto", signature);
        KeyboardUtils.hideKeyboardForActivity(this);
        submitSignature(params);
    }

    protected void initIntroduceText() {
        String userIntroduce = AppContext.getInstance2().getAccount().getIntroduce();
        mEditText.setText(userIntroduce);
        // Moves the cursor after the prefilled signature.
        mEditText.setSelection(mEditText.length());
        KeyboardUtils.showKeyboardDelayed(mEditText);
    }

    private void submitSignature(Map<String, Object> params) {
        HttpClients.createUserApi()
                .updateAccountInfo(AppContext.getInstance2().getUid(), params)
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((Account) o);
                    }

                    public void handleSuccess(Account model) {
                        // Passes the value on to the logging subscriber before the cached account
                        // is updated.
                        super.onNext(model);
                        ToastUtils.showToast("修改成功");
                        AppContext.getInstance2().getAccount().setIntroduce(model.getIntroduce());
                        PersonalInfoSignatureActivity.this.setResult(Activity.RESULT_OK);
                        PersonalInfoSignatureActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }
}
