/*
 * Lets the user set an expected due date and saves it to the server as user status 2. The date
 * comes either from a bottom wheel date picker or from DueDateCalculateActivity's result. Both
 * paths write the shared field dueDateMillis, which the save button later reads. bindData restores
 * an existing status passed in the "model" extra, and whether that extra is present decides, in
 * submitState, between a POST that creates a status and a PUT that updates one by id. On success
 * the server's status list goes back to the caller under "models" and the screen closes.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import app.net.HttpRequestUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.view.TimePickerView;

import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class DueDateSettingActivity extends BaseTitleBarActivity {


    @BindView(R.id.due_date_time_layout)
    LinearLayout mDueDateTimeLayout;
    @BindView(R.id.due_date_time_tv)
    TextView mDueDateTimeTv;
    @BindView(R.id.calculate_tv)
    TextView mCalculateTv;
    @BindView(R.id.save_btn)
    Button mSaveBtn;

    /**
     * Status passed in by the caller. It is null when the screen opens without a "model" extra,
     * and that makes submitState create a status rather than update one.
     */
    private UserStateModel userState;
    /**
     * The picker dialog shown last, kept so that opening a new picker can dismiss the old one
     * first.
     */
    private Dialog dialog;
    /**
     * Request code for DueDateCalculateActivity; onActivityResult ignores results that carry any
     * other code.
     */
    private final int requestCode = 1;
    /**
     * 294 days in milliseconds: 1000 × 60 × 60 × 24 × 294 = 25,401,600,000. The leading 1000L
     * makes the whole product long; in int arithmetic it would overflow past 2,147,483,647.
     */
    private long maxDurationMillis = 1000L * 60 * 60 * 24 * 294;//最长294天，即42周
    /**
     * Chosen due date in epoch milliseconds. 0 means nothing is chosen yet: the save button
     * rejects it, and the picker then opens on the current time.
     */
    private long dueDateMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due_date_setting);
    }

    @Override
    protected void bindData() {
        // Reads the caller's status, if there is one; a missing extra leaves userState null.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("model")) {
            userState = (UserStateModel) extras.getSerializable("model");
        }

        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setTitle(R.string.title_due_date_setting);
        titleBar.setTitleTextViewCenterInTitleBar();

        // The field starts empty with a hint and is filled from the saved status only when that
        // status is 2, so other statuses never show a date here.
        mDueDateTimeTv.setHint("请选择预产期时间");
        mDueDateTimeTv.setText("");
        // 状态2为怀孕中，回显已保存的预产期
        if (userState != null && userState.status == 2) {
            dueDateMillis = userState.expectedDay;
            mDueDateTimeTv.setText(TimeUtils.formatDateDashed(dueDateMillis));
        }
    }

    @OnClick({R.id.due_date_time_layout, R.id.calculate_tv, R.id.save_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.due_date_time_layout:
                showDatePicker();
                break;
            case R.id.calculate_tv:
                startActivityForResult(new Intent(this.getContextForUi(), DueDateCalculateActivity.class), requestCode);
                break;
            case R.id.save_btn:
                // Blocks saving while dueDateMillis is still 0, either because no date was picked
                // or because a calculator result carried no "time" extra.
                if (dueDateMillis <= 0) {
                    ToastUtils.show(getResources().getString(R.string.toast_not_select_due_date_time));
                    return;
                }
                // A fresh model carries the current uid, status 2 and the chosen date. submitState
                // reads only status and expectedDay from it, and adds the id from userState when
                // updating.
                UserStateModel model = new UserStateModel();
                model.uid = AppContext.getInstance().getUid();
                model.status = 2;
                model.expectedDay = dueDateMillis;
                submitState(model);
                break;
        }
    }


    /**
     * 日期选择器
     */
    private void showDatePicker() {
        // Closes any picker that is still open so that dialogs do not stack.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The wheel opens on the current choice, or on the present moment when none is set.
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(dueDateMillis == 0 ? System.currentTimeMillis() : dueDateMillis);

        TimePickerView wheel = new TimePickerBuilder(this.getContextForUi(), (date, v) -> onDateSelected(date, v))
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(this, R.color.gray))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.black))
                .isDialog(true)
                .isCyclic(false)
                .setDate(tempCal)
                .build();
        // Zeroing the container's side margins, together with the full screen width set on the
        // window below, makes the picker span the screen edge to edge at the bottom.
        ViewGroup.LayoutParams lp = wheel.getDialogContainerLayout().getLayoutParams();
        ((FrameLayout.LayoutParams) lp).leftMargin = 0;
        ((FrameLayout.LayoutParams) lp).rightMargin = 0;

        dialog = wheel.getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().width = ScreenUtils.getScreenWidth();
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private void onDateSelected(Date date, View v) {
        // A date is accepted only if it lies between now and 294 days ahead. Either rejection
        // shows a toast and leaves dueDateMillis and the text unchanged. Example: a date 300 days
        // out is about 25,920,000,000 ms ahead, above the 25,401,600,000 limit, so it is refused.
        boolean isMore = date.getTime() - System.currentTimeMillis() > maxDurationMillis;

        if (isMore) {
            ToastUtils.show("预产期最长不超过42周哦");
            return;
        }
        if (date.getTime() < System.currentTimeMillis()) {
            ToastUtils.show("预产期不能早于今天哦");
            return;
        }
        // The text and the field are updated together, so the date shown is the date that save
        // will send.
        String time = TimeUtils.formatDateDashed(date.getTime());
        mDueDateTimeTv.setText(time);
        dueDateMillis = date.getTime();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // The calculator returns its date in the "time" extra. A missing value gives 0, which
            // the save button then refuses.
            dueDateMillis = data.getLongExtra("time", 0);
            mDueDateTimeTv.setText(TimeUtils.formatDateDashed(dueDateMillis));
        }
    }

    /**
     * 提交用户状态
     */
    private void submitState(final UserStateModel model) {
        // Creates a status unless one was passed in. An existing status adds its id so that the
        // server updates that record.
        boolean isCreate = true;
        Map<String, String> params = new HashMap<>(2);
        params.put("status", String.valueOf(model.status));
        params.put("expectedDay", String.valueOf(model.expectedDay));
        if (userState != null) {
            isCreate = false;
            params.put("id", String.valueOf(userState.getId()));
        }

        // Both branches call the same URL and differ only in HTTP method (POST to create, PUT to
        // update) and in the id parameter; their callbacks do the same work.
        if (isCreate) {//创建
            ((PostRequest) HttpClient.post(ApiUrls.getApiBase() + "api/user/status")
                    .params(params, false)
                    .tag(this))
                    .execute(new JsonCallback<LzyResponse<CommonListModel<UserStateModel>>>() {
                        @Override
                        public void onSuccess(LzyResponse<CommonListModel<UserStateModel>> lzyResponse, Call call, Response response) {
                            // Success needs code 200 and a non-null nested list. Any other
                            // response shows its description and leaves the screen open.
                            if (lzyResponse.getCode() == 200 && lzyResponse.getData() != null && lzyResponse.getData().getData() != null) {
                                // Shows the saved date as yyyy.MM.dd in the toast, returns the
                                // server's status list to the caller under "models", and closes.
                                String dateText = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                                        .format(dueDateMillis);

                                ToastUtils.show(getResources().getString(R.string.toast_due_date_time, dateText));
                                Intent intent = new Intent();
                                intent.putExtra("models", (Serializable) lzyResponse.getData().getData());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.show(HttpRequestUtils.getResponseDesc(lzyResponse));
                            }
                        }

                        @Override
                        public void onError(LzyResponse<CommonListModel<UserStateModel>> lzyResponse, Call call, Response response, Exception e) {
                            // On a failed request only a toast appears, and the screen stays open
                            // so the user can try again.
                            ToastUtils.show(HttpRequestUtils.getResponseDesc(lzyResponse));
                        }
                    });
        } else {//更新
            ((PutRequest) HttpClient.put(ApiUrls.getApiBase() + "api/user/status")
                    .params(params, false)
                    .tag(this))
                    .execute(new JsonCallback<LzyResponse<CommonListModel<UserStateModel>>>() {
                        @Override
                        public void onSuccess(LzyResponse<CommonListModel<UserStateModel>> lzyResponse, Call call, Response response) {
                            // Same handling as the create branch above.
                            if (lzyResponse.getCode() == 200 && lzyResponse.getData() != null && lzyResponse.getData().getData() != null) {
                                String dateText = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                                        .format(dueDateMillis);
                                ToastUtils.show(getResources().getString(R.string.toast_due_date_time, dateText));
                                Intent intent = new Intent();
                                intent.putExtra("models", (Serializable) lzyResponse.getData().getData());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.show(HttpRequestUtils.getResponseDesc(lzyResponse));
                            }
                        }

                        @Override
                        public void onError(LzyResponse<CommonListModel<UserStateModel>> lzyResponse, Call call, Response response, Exception e) {
                            ToastUtils.show(HttpRequestUtils.getResponseDesc(lzyResponse));
                        }
                    });
        }
    }
}
