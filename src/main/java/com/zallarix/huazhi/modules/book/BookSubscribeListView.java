/*
 * Shows the user's subscribed books as a list and lets them unsubscribe several at once through an
 * edit mode. The title bar's right button first enters edit mode and then toggles select-all, and
 * the left button either goes back or cancels edit mode. The current mode is written as
 * "isEditMode" and "isAllCheck" extras into the route args Intent, and the adapter is then
 * redrawn. Outside edit mode one extra add entry (addModel) sits at the end of the list; inside
 * edit mode it is removed. Unsubscribing posts the ids of the selected books and, on success,
 * removes them from the list and returns to normal mode.
 */
package com.zallarix.huazhi.modules.book;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api2.ApiEndpoints;
import app.net.HttpRequestUtils;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.ToolTitleBar;
import com.jallenia.business.views.BaseListFragment;
import com.jallenia.business.viewmodels.CommonListViewModel;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.widget.tint.TintImageView;

import http.HttpClient;

import com.lzy.okgo.request.BaseBodyRequest;

import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这里就是我的订阅列表界面
 */

public class BookSubscribeListView extends BaseListFragment {

    /**
     * Bottom unsubscribe button area, together with dividerView; both are visible only in edit
     * mode.
     */
    private View unsubscribeBtnLayout;
    private View dividerView;

    /**
     * isAllCheck only stays true while isEditMode is true, because applyEditState forces it back
     * to false whenever edit mode is off.
     */
    private boolean isEditMode = false;
    private boolean isAllCheck = false;

    /**
     * A BookModel flagged as an add button. The same instance is kept so it can be removed and
     * re-added without duplicates. It is created in setupRecyclerView.
     */
    private BookModel addModel;

    @Override
    protected String getDataText(Object data) {
        return describeModel((CommonListModel<ICommon.IBaseEntity>) data);
    }

    @Override
    protected void handleOnChanged(Object data) {
        // Passes changes through onDataChanged so the add entry is moved to the end before the
        // base class handles the data.
        onDataChanged((CommonListModel<ICommon.IBaseEntity>) data);
    }

    @Override
    public View createLayoutView(Context context, ViewGroup parent) {
        mContext = context;
        return View.inflate(context, R.layout.view_book_subscribe_list, null);
    }


    @Override
    protected void onInitView(LifecycleOwner lifecycleOwner, RouteConfig routeConfig, View view, Bundle savedInstanceState) {
        super.onInitView(lifecycleOwner, routeConfig, view, savedInstanceState);

        unsubscribeBtnLayout = view.findViewById(R.id.unsubscribe_btn_layout);
        dividerView = view.findViewById(R.id.divider_view);

        unsubscribeBtnLayout.setOnClickListener(this::onUnsubscribeClick);
    }

    private void onUnsubscribeClick(View view) {
        unsubscribeSelected();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity entity) {
        super.initTitleBar(titleBar, entity);

        titleBar.setRightTextButtonClickListener(this::onEditClick);
    }

    /**
     * The first click enters edit mode. Later clicks only flip select-all and stay in edit mode.
     * Leaving edit mode happens through the left "取消" button, a successful unsubscribe, or an
     * unsubscribe with nothing selected.
     */
    private void onEditClick(View view) {
        if (!isEditMode) {
            isEditMode = true;
            enterOrExitEditMode();
        } else {
            // applyEditState writes extras into the route args, so the Intent must exist first.
            if (mRouteConfig.getArgs() == null) {
                mRouteConfig.setArgs(new Intent());
            }

            // The first tap in edit mode turns select-all on (false to true), and the next tap
            // turns it off again.
            isAllCheck = !isAllCheck;

            applyEditState();
        }
    }

    /**
     * Publishes the mode flags through the shared route args Intent and redraws every row. Callers
     * make sure getArgs() is not null first.
     */
    private void applyEditState() {
        if (!isEditMode) {
            isAllCheck = false;
        }

        mRouteConfig.getArgs().putExtra("isEditMode", isEditMode);
        mRouteConfig.getArgs().putExtra("isAllCheck", isAllCheck);

        // A full notify is used because both the flags and the list contents (the add entry,
        // removed books) may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击编辑后重新构建titleBar和编辑相关的控件
     */
    private void enterOrExitEditMode() {
        // The title bar and the list contents are updated before applyEditState, so its notify
        // covers the removed or re-added add entry.
        rebuildLeftView();
        updateEditControls();

        // applyEditState dereferences getArgs() without a null check.
        if (mRouteConfig.getArgs() == null) {
            mRouteConfig.setArgs(new Intent());
        }

        applyEditState();
    }

    /**
     * Switches the right button text, the unsubscribe bar and the add entry to match isEditMode.
     * Removing an add entry that is not in the list changes nothing, and re-adding it always
     * appends it at the end.
     */
    private void updateEditControls() {
        if (isEditMode) {
            mTitleBar.setRightBtnTxt("全选");
            unsubscribeBtnLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            getItems().remove(addModel);
        } else {
            mTitleBar.setRightBtnTxt("编辑");
            unsubscribeBtnLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            getItems().add(addModel);
        }
    }

    /**
     * Replaces everything in the title bar's left container. In edit mode it becomes a "取消" text
     * button; otherwise it becomes a tinted back icon (40x22 dp). The click handler is then
     * attached to the container itself.
     */
    private void rebuildLeftView() {
        RelativeLayout relativeLayout = (RelativeLayout) mTitleBar.getLeftView();
        relativeLayout.removeAllViews();
        if (isEditMode) {
            // 创建文字按钮
            TextView textView = new TextView(getContext());
            textView.setText("取消");
            textView.setId(ToolTitleBar.leftTvId);
            TextViewCompat.setTextAppearance(textView, R.style.public_sub_title_txt_style);
            // 8 dp padding on all sides, with a maximum width of 180 dp before the text is cut off
            // with an ellipsis.
            int padding8 = ScreenUtils.dpToPx(8);
            textView.setTextSize(16);
            textView.setPadding(padding8, padding8, padding8, padding8);
            textView.setMaxWidth(ScreenUtils.dpToPx(180));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();
            textView.setTextColor(AppInfoUtils.getColor(R.color.titleBar_text_color));

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout.addView(textView, lp);
        } else {
            // 创建图片按钮
            TintImageView backIv = new TintImageView(getContext());
            backIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backIv.setId(ToolTitleBar.leftIvId);
            backIv.setImageResource(R.drawable.icon_top_back);
            ColorUtils.tintImageView(getContext(), backIv, R.drawable.icon_top_back,
                    AppInfoUtils.getColor(R.color.titleBar_image_color), null, null,
                    AppInfoUtils.getColor(R.color.cl_99));

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(22));
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            relativeLayout.addView(backIv, lp);
        }

        // 创建完布局后重新设置事件
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEditMode) {
                    // Assumes the fragment's context is an Activity; outside edit mode the click
                    // acts as the system back press.
                    Activity activity = (Activity) view.getContext();
                    activity.onBackPressed();
                } else {
                    isEditMode = false;
                    enterOrExitEditMode();
                }
            }
        });
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Created after the base setup, so the add entry exists before the first data change calls
        // onDataChanged.
        addModel = new BookModel();
        addModel.setAddBtn(true);
    }

    /**
     * Return the live items that the adapter is observing.
     */
    @Override
    protected List<ICommon.IBaseEntity> getItems() {
        // Returns the view model's own list rather than a copy of it. Every add, remove or
        // iterator removal here directly changes what the adapter shows.
        return ((CommonListViewModel) getViewModel()).getDataList();
    }

    protected String describeModel(CommonListModel<ICommon.IBaseEntity> model) {
        return model.toString();
    }

    /**
     * Remove-then-add keeps exactly one add entry, placed last. For example, [A, add, B] becomes
     * [A, B, add], and [A, B] becomes [A, B, add].
     */
    protected void onDataChanged(CommonListModel<ICommon.IBaseEntity> model) {
        getItems().remove(addModel);
        getItems().add(addModel);
        super.handleOnChanged(model);
    }

    /**
     * Shows the wait dialog first. Each outcome of sendUnsubscribeRequest (empty selection,
     * success, error) later calls resetDialogs to close it.
     */
    private void unsubscribeSelected() {
        ((BaseActivity) getContext()).showWaitMessage("");
        sendUnsubscribeRequest();
    }

    private void sendUnsubscribeRequest() {
        // Collects the ids of selected entries. Only BookModel entries have a selected flag; other
        // entity types are skipped.
        JSONArray array = new JSONArray();
        // 得到被选中的item
        for (ICommon.IBaseEntity entity : getItems()) {
            if (entity instanceof BookModel) {
                BookModel model = (BookModel) entity;
                if (model.isSelected()) {
                    array.put(model.getId());
                }
            }
        }

        // With nothing selected, no request is sent. The screen simply leaves edit mode and clears
        // select-all, in the same order as after a successful removal.
        if (array.length() == 0) {
            isEditMode = false;
            isAllCheck = false;
            rebuildLeftView();
            updateEditControls();
            applyEditState();
            ((BaseActivity) getContext()).resetDialogs();
            return;
        }

        // Request body is {"ids":[...]}; for example, selected books 3 and 7 give {"ids":[3,7]}.
        // The request is tagged with the context and posted as JSON.
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("ids", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((BaseBodyRequest) ((BaseBodyRequest) HttpClient.post(ApiEndpoints.getSessionToken() + "api/book/multiUnsubscribe")
                .upJson(obj.toString())).tag(getContext()))
                .execute(new com.lzy.okcallback.JsonCallback<LzyResponse<SimpleResponse>>() {
                    @Override
                    public void onSuccess(LzyResponse<SimpleResponse> response, Call call, Response r) {
                        // Only on success are the selected books removed from the list.
                        removeSelectedBooks();
                    }

                    @Override
                    public void onError(LzyResponse<SimpleResponse> response, Call call, Response r, Exception e) {
                        ((BaseActivity) BookSubscribeListView.this.getContext()).resetDialogs();
                        // On failure the list, the selection and edit mode stay as they were, so
                        // the user can retry. The dialog is closed and the server's description is
                        // shown as a toast.
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }
                });
    }

    /**
     * Removes entries through the iterator, because removing from the list inside a for-each loop
     * would throw ConcurrentModificationException. It then leaves edit mode; applyEditState's
     * notify also makes the removals show on screen.
     */
    private void removeSelectedBooks() {
        // 删除被选中的数据
        Iterator<ICommon.IBaseEntity> iterator = getItems().iterator();
        while (iterator.hasNext()) {
            ICommon.IBaseEntity entity = iterator.next();
            if (entity instanceof BookModel) {
                if (((BookModel) entity).isSelected()) {
                    iterator.remove();
                }
            }
        }
        isEditMode = false;
        isAllCheck = false;
        rebuildLeftView();
        updateEditControls();
        applyEditState();
        ((BaseActivity) getContext()).resetDialogs();
    }
}
