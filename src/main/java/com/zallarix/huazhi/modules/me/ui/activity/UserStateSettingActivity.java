/*
 * Shows three status options, each with its status number: expectant mother (2), trying to
 * conceive (1) and has a baby (3). It acts on whichever option the user taps. A tap starts a
 * stroke animation on that option and stops it on the others, and only when the animation ends
 * does onStateSelected show the check mark and act. Status 2 and status 3 open
 * DueDateSettingActivity or ChildInfoSettingActivity for a result and forward a successful result
 * to this screen's caller. Status 1 is posted to the server directly and, on success, finishes
 * with the server's list under "models".
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallarix.huazhi.modules.user.model.UserStateModel;
import com.zallarix.huazhi.widget.StrokeAnimView;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ScreenUtils;

import app.net.ApiUrls;

import http.HttpClient;

import app.net.HttpRequestUtils;

import com.lzy.okgo.request.PostRequest;

import app.context.UserSession;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class UserStateSettingActivity extends BaseTitleBarActivity {


    @BindView(R.id.select_state_be_pregnant)
    View mSelectStateBePregnant;
    @BindView(R.id.select_state_before_pregnant)
    View mSelectStateBeforePregnant;
    @BindView(R.id.select_state_have_baby)
    View mSelectStateHaveBaby;

    /**
     * Request code shared by both child screens; onActivityResult forwards only results that carry
     * it.
     */
    private final int requestCode = 772;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_state_setting);
    }

    @Override
    protected void bindData() {
        super.bindData();

        // Each option row below is configured with its status number. bindOption uses that number
        // to pick the stroke colour, and onStateSelected uses it to pick the action.
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setTitle("设置状态");
        titleBar.setTitleTextViewCenterInTitleBar();


        //准妈妈
        bindOption(mSelectStateBePregnant, 2, new StateOption(R.drawable.icon_state_be_pregnant, R.drawable.icon_state_be_pregnant_check, R.string.state_be_pregnant_text, false));
        //备孕
        bindOption(mSelectStateBeforePregnant, 1, new StateOption(R.drawable.icon_state_before_pregnant, R.drawable.icon_state_before_pregnant_check, R.string.state_before_pregnant_text, false));
        //已有宝宝
        bindOption(mSelectStateHaveBaby, 3, new StateOption(R.drawable.icon_state_have_baby, R.drawable.icon_state_have_baby_check, R.string.state_have_babys_text, false));
    }

    @OnClick({R.id.select_state_be_pregnant, R.id.select_state_before_pregnant, R.id.select_state_have_baby})
    public void onViewClicked(View view) {
        // Each case selects one option and deselects the other two, so only the tapped row's
        // animation runs and no check mark stays visible from an earlier choice.
        switch (view.getId()) {
            case R.id.select_state_be_pregnant:
                selectOption(mSelectStateBePregnant);
                deselectOption(mSelectStateBeforePregnant);
                deselectOption(mSelectStateHaveBaby);
                break;
            case R.id.select_state_before_pregnant:
                selectOption(mSelectStateBeforePregnant);
                deselectOption(mSelectStateBePregnant);
                deselectOption(mSelectStateHaveBaby);
                break;
            case R.id.select_state_have_baby:
                selectOption(mSelectStateHaveBaby);
                deselectOption(mSelectStateBeforePregnant);
                deselectOption(mSelectStateBePregnant);
                break;
        }
    }

    /**
     * Configures one option row. The icon, check icon and title come from option, and the stroke
     * colour comes from type (1, 2, or anything else). The animation's end callback is bound to
     * this row's check icon and type.
     */
    private void bindOption(View item, int type, StateOption option) {
        ImageView imgIcon = item.findViewById(R.id.img_icon);
        final TextView titleTv = item.findViewById(R.id.title_tv);
        final ImageView checkIcon = item.findViewById(R.id.check_icon);
        final StrokeAnimView strokeView = item.findViewById(R.id.stroke_view);
        // Converts 4 dp to pixels for the stroke width and sets the start angle to 60.
        strokeView.setStrokeWidth(ScreenUtils.dpToPx(this.getContextForUi(), 4.0F));
        strokeView.setStartAngle(60);
        if (1 == type) {
            strokeView.setStrokeColor(ContextCompat.getColor(this.getContextForUi(), R.color.color_BA845D));
        } else if (2 == type) {
            strokeView.setStrokeColor(ContextCompat.getColor(this.getContextForUi(), R.color.color_948CC4));
        } else {
            strokeView.setStrokeColor(ContextCompat.getColor(this.getContextForUi(), R.color.color_F96990));
        }

        // 描边动画结束后才处理选中的状态
        strokeView.setAnimListener(() -> onStateSelected(checkIcon, type));

        imgIcon.setImageResource(option.iconRes);
        checkIcon.setImageResource(option.checkIconRes);
        titleTv.setText(option.textRes);
    }

    /**
     * Runs from the stroke animation's end callback, not from the tap itself, so navigation or
     * saving happens only after the animation has played.
     */
    private void onStateSelected(ImageView checkIcon, int type) {
        checkIcon.setVisibility(View.VISIBLE);
        if (type == 2) {
            // DueDateSettingActivity is opened without a "model" extra, so it creates a new status
            // with POST.
            startActivityForResult(new Intent(this.getContextForUi(), DueDateSettingActivity.class), requestCode);
        } else if (type == 3) {
            startActivityForResult(new Intent(this.getContextForUi(), ChildInfoSettingActivity.class), requestCode);
        } else {
            // Trying to conceive needs no further data, so status 1 is submitted right away.
            UserStateModel model = new UserStateModel();
            model.uid = UserSession.getInstance().getUid();
            model.status = 1;
            submitState(model);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that saved successfully returns RESULT_OK. Its data intent, including
        // "models" from DueDateSettingActivity, is passed straight through, so the caller receives
        // the same kind of result as from submitState.
        if (requestCode == this.requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Hides the check icon first; the animation's end callback shows it again.
     */
    private void selectOption(View v) {
        ImageView iconView = v.findViewById(R.id.check_icon);
        iconView.setVisibility(View.GONE);

        StrokeAnimView strokeView = v.findViewById(R.id.stroke_view);

        strokeView.startAnim();
    }

    /**
     * Stops the stroke animation and hides the check icon.
     */
    private void deselectOption(View v) {
        StrokeAnimView strokeView = v.findViewById(R.id.stroke_view);
        strokeView.stopAnim();
        ImageView iconView = v.findViewById(R.id.check_icon);
        iconView.setVisibility(View.GONE);
    }


    /**
     * 提交用户状态
     */
    private void submitState(final UserStateModel model) {
        // Only status is sent. On success the returned list goes back under "models" and the
        // screen closes; otherwise the response description is shown and the user can pick again.
        Map<String, String> params = new HashMap<>(2);
        params.put("status", String.valueOf(model.status));
        ((PostRequest) HttpClient.post(ApiUrls.getApiBase() + "api/user/status")
                .params(params, false)
                .tag(this))
                .execute(new JsonCallback<LzyResponse<CommonListModel<UserStateModel>>>() {
                    @Override
                    public void onSuccess(LzyResponse<CommonListModel<UserStateModel>> lzyResponse, Call call, Response response) {
                        if (lzyResponse.getCode() == 200 && lzyResponse.getData() != null && lzyResponse.getData().getData() != null) {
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

    /**
     * Holds the resource ids for one option row; bindOption reads them.
     */
    private class StateOption {
        public StateOption(@DrawableRes int iconRes, @DrawableRes int checkIconRes, @StringRes int textRes, boolean checked) {
            this.iconRes = iconRes;
            this.checkIconRes = checkIconRes;
            this.textRes = textRes;
            this.checked = checked;
        }

        @DrawableRes
        public int iconRes;
        @DrawableRes
        public int checkIconRes;
        @StringRes
        public int textRes;
        public boolean checked;
    }

}
