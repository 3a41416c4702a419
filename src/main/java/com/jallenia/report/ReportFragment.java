/*
 * Screen where a logged-in user picks one reason and reports a user, article, comment, topic or
 * answer. startReport and routeFromConfig both lead to routeReport, which builds a title from the
 * type and routes to this fragment with the reason-list API and the rid/type params. After
 * onInitView binds the views and loads the list, taps keep at most one reason selected and
 * recolour the submit button. Submitting posts rid, type and the reason id, and on success the
 * list is swapped for a result message. selectedModel and the view fields carry state between the
 * click, submit and result steps.
 */
package com.jallenia.report;


import com.jallenia.huazhi.R;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.ICommon.Mode;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;

import app.core.AppContext;
import http.HttpClient;
import app.net.HttpRequestUtils;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ReportFragment extends CommonListFragment {


    /**
     *
     * 举报
     * 进入举报界面
     */
    public static void startReport(Context context, long rid, String type) {
        // When the login guard returns true, the report screen is not opened.
        if (LoginGuard.requireLogin(context)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(2);
        // rid is stored as a decimal string, e.g. 42 becomes "42", and submitReport later reads it
        // back from the route params.
        params.put("rid", ""+ rid);
        params.put("type", type);
        routeReport(context, params);
    }

    private static void routeReport(Context context, HashMap<String, String> params) {
        String reportType = params.get("type");

        // Without a type nothing is routed.
        if (reportType == null) {
            return;
        }

        StringBuilder subTitle = new StringBuilder();
        // Each known type adds a noun after "举报", e.g. "article" gives "举报文章"; an unknown type
        // leaves just "举报".
        switch (reportType) {
            case ReportConstants.TYPE_USER:// 用户
                subTitle.append("举报");
                subTitle.append("用户");
                break;
            case ReportConstants.TYPE_ARTICLE:// 文章
                subTitle.append("举报");
                subTitle.append("文章");
                break;
            case ReportConstants.TYPE_COMMENT:// 评论
                subTitle.append("举报");
                subTitle.append("评论");
                break;
            case ReportConstants.TYPE_TOPIC:// 问题
                subTitle.append("举报");
                subTitle.append("问题");
                break;
            case ReportConstants.TYPE_ANSWER:// 回答
                subTitle.append("举报");
                subTitle.append("回答");
                break;
            default:
                subTitle.append("举报");
                break;
        }

        // The params travel in the route config, where submitReport reads rid and type. The
        // context is then cast to Activity to remove the transition animation, so callers must
        // pass an Activity.
        new RouteConfig.Builder<>()
                .setApi(ReportConstants.REPORT_TYPES_URL)
                .setParams(params)
                .setTitleBarEntity(new TitleBarEntity.Builder().setTitle(subTitle.toString()).build())
                .setViewDelegateCls(ReportFragment.class)
                .addItemViewDelegateCls(ReportItemProvider.class)
                .setItemDataCls(ReportModel.class)
                .setMode(Mode.DISABLED.getIntValue())
                .build().routeTo(context);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Rebuilds the report route from a config's stored params; a config without params does
     * nothing.
     */
    public static void routeFromConfig(Context context, RouteConfig<IBaseEntity> config) {
        HashMap<String, String> params = config.getParams();
        if (params == null) {
            return;
        }
        routeReport(context, config.getParams());
    }

    @Override
    protected boolean needViewModel() {
        return true;
    }

    @Override
    public View createLayoutView(Context context, ViewGroup viewGroup) {
        // Inflates view_report into the given parent; bindResultViews looks up its ids.
        return View.inflate(context, R.layout.view_report, viewGroup);
    }

    private View resultView;
    private TextView submitButton;
    private TextView resultDescView;

    /**
     * Binds the result views and the submit button, which starts grey. This must run before
     * showReportForm, which uses them.
     */
    private void bindResultViews(View rootView) {
        resultView = rootView.findViewById(R.id.resultView);
        submitButton = (TextView) rootView.findViewById(R.id.submitTextView);
        resultDescView = (TextView) rootView.findViewById(R.id.resultDescTextView);
        ViewBackgroundUtils.setPressBackgroundForced(submitButton, R.color.cl_dd, R.color.cl_dd, ScreenUtils.dpToPx(4), true);
    }


    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig config, View rootView, Bundle savedInstanceState) {
        super.onInitView(owner, config, rootView, savedInstanceState);
        // Pull-to-refresh and load-more are both off, so the reason list is loaded only by the
        // getData(0) call below.
        getRefreshRecyclerView().setPullRefreshEnabled(false);
        getRefreshRecyclerView().setLoadMoreEnabled(false);
        // Views are bound before showReportForm because that method dereferences them.
        bindResultViews(rootView);
        showReportForm();
        getData(0);
    }

    private ReportModel selectedModel;
    @Override
    protected void onEntityClick(View view, RecyclerView.ViewHolder viewHolder, @NonNull IBaseEntity ibean, int position) {
        // Every other item is cleared and the tapped one is toggled. Example: with A selected,
        // tapping B sets A to 0 and B to 1 and makes B selectedModel; tapping B again clears it
        // and sets selectedModel to null.
        ReportModel model = (ReportModel) ibean;
        List<IBaseEntity> list = getAdapter().getItems();
        for (int i = 0; i < list.size(); i++) {
            IBaseEntity beanItem = list.get(i);
            if (!beanItem.equals(model)) {
                beanItem.setStatus(0);
            }
        }
        model.setStatus(!model.isSelected() ? 1 : 0);
        getAdapter().notifyDataSetChanged();
        if (model.isSelected()) {
            selectedModel = model;
        } else {
            selectedModel = null;
        }
        // The button turns cl_enable only while a reason is chosen; it stays clickable either way,
        // and submitReport checks the selection itself.
        if(selectedModel != null && selectedModel.isSelected()) {
            ViewBackgroundUtils.setPressBackgroundForced(submitButton, R.color.cl_enable, R.color.cl_enable, ScreenUtils.dpToPx(4), true);
        } else {
            ViewBackgroundUtils.setPressBackgroundForced(submitButton, R.color.cl_dd, R.color.cl_dd, ScreenUtils.dpToPx(4), true);
        }
    }

    /**
     * 提交数据
     */
    private void showReportForm() {
        refreshRecyclerView.setVisibility(View.VISIBLE);

        submitButton.setVisibility(View.VISIBLE);
        // The listener stays attached after a failed submit, so the user can retry.
        submitButton.setOnClickListener(this::submitReport);

        resultView.setVisibility(View.GONE);
    }

    private void submitReport(View view) {
        // Guards against submitting with no reason chosen, which shows a toast and sends nothing.
        if (selectedModel == null || !selectedModel.isSelected()) {
            ToastUtils.showToast("请选择举报原因");
            return;
        }
        // The body holds rid, an optional type and reportType, the chosen reason's id; the request
        // is tagged with the fragment's OkGo tag.
        JsonObject data = new JsonObject();
        data.addProperty("rid", mRouteConfig.getParams().get("rid"));
        String type = mRouteConfig.getParams().get("type");
        // type is added only when it is non-empty.
        if (!TextUtils.isEmpty(type)) {
            data.addProperty("type", type);
        }
        data.addProperty("reportType", selectedModel.getId());
        //http 提交数据
        PostRequest requestBuilder = HttpClient.post(AppContext.getInstance().getBaseUrl() + ReportConstants.REPORT_URL);
        ((PostRequest) ((PostRequest) requestBuilder.tag(getOkGoTag()))
        .upJson(data.toString()))
        .execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
            @Override
            public void onError(SimpleResponse response, Call call,
                    Response rawResponse, Exception e) {
                // On failure only a toast with the response description is shown, and the form
                // stays visible.
                ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
            }

            @Override
            public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                // Only a successful response switches the screen to the result state.
                showResult();
            }
        });
    }

    /**
     * 显示结果
     */
    private void showResult() {
        // Hiding the list and the button leaves no way to submit again from this screen.
        refreshRecyclerView.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        resultDescView.setText(R.string.report_desc);
    }

}
