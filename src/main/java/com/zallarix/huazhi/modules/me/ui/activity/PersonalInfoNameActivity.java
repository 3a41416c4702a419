/*
 * Lets the user edit their nickname. bindData sets up a save button in the title bar, fills the
 * field with the cached account nickname and opens the keyboard. Tapping save validates the text
 * and sends it to the user API with the current uid and avatar. On success the cached account
 * nickname is replaced with the returned one, RESULT_OK is set and the screen closes. On error the
 * exception message is shown as a toast.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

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
import app.rx.LoggingSubscriber;

/**
 * 修改昵称
 **/
public class PersonalInfoNameActivity extends BaseTitleBarActivity {

    @BindView(R.id.editText)
    ClearEditText mEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_name);
    }

    @Override
    protected void bindData() {
        super.bindData();

        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setRightBtnTxt("保存");
        titleBar.setTitle("修改资料");
        titleBar.setTitleTextViewCenterInTitleBar();

        initEditText();
    }

    protected void initEditText() {
        mEditText.setText(AppContext.getInstance2().getAccount().getNickname());
        // Puts the cursor after the prefilled nickname so typing continues at the end.
        mEditText.setSelection(mEditText.getEditableText().length());
        KeyboardUtils.showKeyboard(mEditText);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KeyboardUtils.hideKeyboardForActivity(this);
    }

    @Override
    protected void onRightTextClick() {
        KeyboardUtils.hideKeyboardForActivity(this);
        if (mEditText.getText() == null) {
            return;
        }
        final String newNickname = mEditText.getText().toString();
        if (TextUtils.isEmpty(newNickname)) {

            ToastUtils.showToast("请输入新昵称");
            return;
        }
        // Empty text is caught above, a single character is rejected here and more than 24
        // characters at the next check, so accepted lengths run from 2 to 24; for example, a
        // 25-character name is refused.
        if (newNickname.length() == 1) {

            ToastUtils.showToast("新昵称长度最少1个字");
            return;
        }

        if (newNickname.length() > 24) {
            ToastUtils.showToast("新昵称长度最多12个字");
            return;
        }

        // An unchanged nickname closes the screen with no request and no result set.
        if (newNickname.equals(AppContext.getInstance2().getAccount().getNickname())) {
            finish();
            return;
        }
        HttpClients.createUserApi()
                .updateProfile(AppContext.getInstance2().getUid(),
                        newNickname, AppContext.getInstance2().getAccount().getAvatar())
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        // The subscriber receives an untyped object, which is cast to Account
                        // before use.
                        handleSuccess((Account) t);
                    }
                    public void handleSuccess(Account model) {
                        // Passes the value on to the logging subscriber's own onNext before the
                        // account is updated.
                        super.onNext(model);
                        AppContext.getInstance2().getAccount().setNickname(model.getNickname());
                        ToastUtils.showToast("修改成功");
                        PersonalInfoNameActivity.this.setResult(Activity.RESULT_OK);
                        PersonalInfoNameActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }
}
