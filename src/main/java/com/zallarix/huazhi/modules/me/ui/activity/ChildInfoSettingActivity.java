/*
 * Screen where the user enters a child's birthday and sex and saves them to the user status
 * endpoint. bindData reads an optional existing status record from the intent and, when its status
 * is 3, prefills both fields. Taps go through onViewClicked to the birthday picker, the sex
 * toggles or submit. submit checks both fields and builds a status-3 model. saveUserState sends it
 * with POST when no record was passed in, or with PUT and that record's id otherwise. A successful
 * reply returns the server's list with RESULT_OK and closes the screen.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.AppContext;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallarix.huazhi.modules.user.model.UserStateModel;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TimeUtils;
import com.jallenia.utils.ToastUtils;

import app.net.ApiUrls;

import http.HttpClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.net.HttpRequestUtils;

import okhttp3.Call;
import okhttp3.Response;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.view.TimePickerView;

import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

/**
 * 设置宝宝的信息
 */
public class ChildInfoSettingActivity extends BaseTitleBarActivity {

    /**
     * Filled by ChildInfoSettingActivity_ViewBinding, which also routes clicks on the three
     * layouts and the save button to onViewClicked.
     */
    @BindView(R.id.child_birth_day_layout)
    LinearLayout mChildBirthDayLayout;
    @BindView(R.id.child_birth_day_tv)
    TextView mChildBirthDayTv;
    @BindView(R.id.child_boy_sex_layout)
    LinearLayout mChildBoySexLayout;
    @BindView(R.id.child_boy_sex__tv)
    TextView mChildBoySexTv;
    @BindView(R.id.child_girl_sex_layout)
    LinearLayout mChildGirlSexLayout;
    @BindView(R.id.child_girl_sex_tv)
    TextView mChildGirlSexTv;
    @BindView(R.id.save_btn)
    Button mSaveBtn;

    /**
     * Birthday in epoch milliseconds; 0 means none chosen, which the picker treats as now and
     * submit rejects.
     */
    private long birthDay;// 生日
    /**
     * 1 is boy, 0 is girl, and -1 means none chosen, which submit rejects.
     */
    private int babySex = -1;// 性别

    /**
     * Existing record passed in; when set, saving uses PUT with its id instead of POST.
     */
    private UserStateModel userState;

    /**
     * Last picker dialog, kept so that opening a new one can dismiss it first.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_info_setting);
    }

    @Override
    protected void bindData() {
        // The record must be read before the fields below are filled, since the prefill depends on
        // userState.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("model")) {
                userState =(UserStateModel) extras.getSerializable("model");
            }
        }

        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setTitle(R.string.title_child_info_setting);
        titleBar.setTitleTextViewCenterInTitleBar();

        if (userState != null) {
            // Only status 3 prefills the fields; any other status leaves them empty, yet the save
            // still goes out as PUT because userState is set.
            if (userState.status == 3) {
                babySex = userState.babySex;
                updateSexSelection(babySex);
                birthDay = userState.birthDay;
                mChildBirthDayTv.setText(TimeUtils.formatDateDashed(birthDay));
            }
        } else {
            // With no record, the birthday field starts blank and shows a prompt hint.
            mChildBirthDayTv.setText("");
            mChildBirthDayTv.setHint("请选择宝宝生日");
        }
    }

    @OnClick({R.id.child_birth_day_layout, R.id.child_boy_sex_layout,
            R.id.child_girl_sex_layout, R.id.save_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.child_birth_day_layout:
                showBirthDayPicker();
                break;
            case R.id.child_boy_sex_layout:
                babySex = 1;
                updateSexSelection(babySex);
                break;
            case R.id.child_girl_sex_layout:
                babySex = 0;
                updateSexSelection(babySex);
                break;
            case R.id.save_btn:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Marks one sex layout as selected; any value other than 1 or 0, such as the initial -1,
     * clears both.
     */
    private void updateSexSelection(int sex) {
        if (sex == 1) {
            mChildBoySexLayout.setSelected(true);
            mChildGirlSexLayout.setSelected(false);
        } else if (sex == 0) {
            mChildBoySexLayout.setSelected(false);
            mChildGirlSexLayout.setSelected(true);
        } else {
            mChildBoySexLayout.setSelected(false);
            mChildGirlSexLayout.setSelected(false);
        }
    }

    // 显示宝贝生日选择
    private void showBirthDayPicker() {
        // Dismiss any earlier picker so only one dialog is open at a time.
        if (dialog != null) {
            dialog.dismiss();
        }
        Calendar calendar = Calendar.getInstance();
        // Start the wheels on the chosen birthday, or on the current time if none is set yet.
        calendar.setTimeInMillis(birthDay == 0 ? System.currentTimeMillis() : birthDay);

        TimePickerView pvTime = new TimePickerBuilder(getContextForUi(), (date, v) -> onBirthDaySelected(date, v))
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(this, R.color.gray))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.black))
                .isDialog(true)
                .isCyclic(false)
                .setDate(calendar)
                .build();

        // Zeroing the container margins, together with the screen-width window below, makes the
        // picker span the full width at the bottom of the screen.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pvTime.getDialogContainerLayout().getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;

        dialog =pvTime.getDialog();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().width = ScreenUtils.getScreenWidth();
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        dialog.show();
    }

    //选择宝宝生日结果
    private void onBirthDaySelected(Date date, View v) {
        // A future date is refused with a toast, and the previous birthday is kept.
        if (date.getTime() > System.currentTimeMillis()) {
            ToastUtils.show("宝宝生日不能晚于现在哦");
            return;
        }
        // Displayed with the yyyy-MM-dd pattern, while the stored value stays in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);
        birthDay = date.getTime();
        mChildBirthDayTv.setText(dateStr);
    }

    //提交设置
    private void submit() {
        // Birthday is checked before sex, so when both are missing only the birthday toast
        // appears.
        if (birthDay <= 0) {
            ToastUtils.show(getResources().getString(R.string.toast_not_select_baby_birth));
            return;
        }
        if (babySex < 0) {
            ToastUtils.show(getResources().getString(R.string.toast_not_select_baby_sex));
            return;
        }

        UserStateModel model = new UserStateModel();
        model.uid = AppContext.getInstance().getUid();
        // Status 3 is the same value bindData requires before prefilling.
        model.status = 3;
        model.babySex = babySex;
        model.birthDay = birthDay;

        saveUserState(model);
    }

    private void saveUserState(UserStateModel model) {
        // Every value is sent as a string, with the birthday as a millisecond count.
        Map<String, String> params = new HashMap<>(2);
        params.put("status", String.valueOf(model.status));
        params.put("birthDay", String.valueOf(model.birthDay));
        params.put("babySex", String.valueOf(model.babySex));
        // Stays true only when no record was passed in, which selects the POST branch.
        boolean isOld = true;
        if (userState != null) {
            isOld = false;
            params.put("id", String.valueOf(userState.getId()));
        }

        // 没有已有记录时用 POST 新建，否则用 PUT 更新
        if (isOld) {
            PostRequest postRequest = HttpClient.post(ApiUrls.getApiBase() + "api/user/status").params(params, false);
            postRequest.tag(this)
                    .execute(new JsonCallback<LzyResponse<CommonListModel<UserStateModel>>>() {
                        @Override
                        public void onSuccess(LzyResponse<CommonListModel<UserStateModel>> response, Call call, Response httpResponse) {
                            // Success needs code 200 and a non-null nested list; anything else
                            // shows the response description and keeps the screen open.
                            if (response.getCode() == 200
                                    && response.getData() != null
                                    && response.getData().getData() != null) {
                                Intent intent = new Intent();
                                intent.putExtra("models", (Serializable) response.getData().getData());
                                // The returned list is put under "models".
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.show(HttpRequestUtils.getResponseDesc(response));
                            }
                        }

                        @Override
                        public void onError(LzyResponse<CommonListModel<UserStateModel>> response, Call call, Response httpResponse, Exception exception) {
                            // On error, the response description is shown and the screen stays
                            // open.
                            ToastUtils.show(HttpRequestUtils.getResponseDesc(response));
                        }
                    });
        } else {
            // Same request and reply handling as the POST branch, but sent as PUT with the
            // existing record's id among the parameters.
            PutRequest putRequest = HttpClient.put(ApiUrls.getApiBase() + "api/user/status").params(params, false);
            putRequest.tag(this)
                    .execute(new JsonCallback<LzyResponse<CommonListModel<UserStateModel>>>() {
                        @Override
                        public void onSuccess(LzyResponse<CommonListModel<UserStateModel>> response, Call call, Response httpResponse) {
                            if (response.getCode() == 200
                                    && response.getData() != null
                                    && response.getData().getData() != null) {
                                Intent intent = new Intent();
                                intent.putExtra("models", (Serializable) response.getData().getData());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.show(HttpRequestUtils.getResponseDesc(response));
                            }
                        }

                        @Override
                        public void onError(LzyResponse<CommonListModel<UserStateModel>> response, Call call, Response httpResponse, Exception exception) {
                            ToastUtils.show(HttpRequestUtils.getResponseDesc(response));
                        }
                    });
        }
    }
}
