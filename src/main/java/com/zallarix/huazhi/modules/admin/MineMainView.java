/*
 * Fragment for the personal page that shows MineViewModel's rows in a refresh list and keeps them
 * current. Data arrives through handleOnChanged into bindModel, which replaces the shared item
 * list. When logged in, refresh pulls user statistics into the shared Account and reloads
 * red-point counts. EventBus registration in init and removal in onDestroy let login,
 * account-change and notification events trigger a new user-info fetch or a red-point update on
 * the message row. Dragging the refresh header shifts the parallax background.
 */
package com.zallarix.huazhi.modules.admin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.BaseListFragment;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.LoginEvent;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.RedPointCountsModel;
import com.jallenia.models.circle.ResultWrapperModel;
import com.jallenia.models.user.Account;
import com.jallenia.models.user.UserStatisModel;
import com.jallenia.push.RedPointCache;
import com.jallenia.push.notification.NotifyPayload;
import com.jallenia.utils.LoginGuard;

import app.api2.ApiRequests;
import app.context.AppContext;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineMainView extends BaseListFragment<MineViewModel, ResultWrapperModel<List<ICommon.IBaseEntity>>> implements OnMultiPurposeListener {

    /**
     * Bound by MineMainView_ViewBinding and moved by onHeaderMoving.
     */
    @BindView(R.id.parallax)
    protected View parallax;


    @Override
    protected void handleOnChanged(ResultWrapperModel<List<ICommon.IBaseEntity>> data) {
        // Every LiveData value from the view model goes through bindModel.
        bindModel((ResultWrapperModel<List<ICommon.IBaseEntity>>)data);
    }

    @Override
    protected String getDataText(ResultWrapperModel<List<ICommon.IBaseEntity>> data) {
        ResultWrapperModel<List<ICommon.IBaseEntity>> it = (ResultWrapperModel<List<ICommon.IBaseEntity>>)data;
        // buildTitle returns null here, so the data text is null unless a subclass overrides it.
        return buildTitle(it);
    }

    @Override
    public void init(Context context, RouteConfig routeConfig) {
        super.init(context, routeConfig);
        // Must stay paired with the unregister in onDestroy so events stop arriving after
        // destruction.
        EventBus.getDefault().register(this);
    }
    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        mContext = context;
        return View.inflate(context, R.layout.view_me, null);
    }


    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity entity) {
        super.initTitleBar(titleBar, entity);
        mTitleBar.setBackgroundResource(R.color.transparent);
        mTitleBar.hideBottomLine();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // This fragment receives the layout's header and footer callbacks; only onHeaderMoving
        // does any work.
        getRefreshRecyclerView().setOnMultiPurposeListener(this);

    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // onAccountChanged checks this again when the login state changes.
        refreshRecyclerView.setEnableRefresh(LoginGuard.isLoggedIn());//未登录时禁止下拉刷新
        // The rows come from the fixed set built in MineViewModel.onLoad, so there is no next
        // page.
        refreshRecyclerView.setEnableLoadMore(false);
        // Starts the statistics and red-point fetches at once; refresh returns early when logged
        // out.
        refresh(null);
    }

    @Override protected List<ICommon.IBaseEntity> getItems() {
        // Returns the view model's own list, so bindModel's clear and addAll edit the same list
        // that findMessageModule searches.
        return ((MineViewModel)getViewModel()).getItems();
    }

    protected String buildTitle(ResultWrapperModel<List<ICommon.IBaseEntity>> result) {
        return null;
    }

    protected void bindModel(ResultWrapperModel<List<ICommon.IBaseEntity>> result) {

        // Success replaces all rows and reports whether the data came from cache; failure reports
        // a load error with no exception.
        if(result.isSuccess()) {
            getItems().clear();
            getItems().addAll(result.data);
            onLoadFinished(result.isCached);
        } else {
            onLoadError(null);
        }

    }


    @Override
    public void refresh(View view) {

        // When logged out, neither the statistics request nor the red-point refresh runs.
        if(!LoginGuard.isLoggedIn()) {return;}
        //拉个人信息
        ApiRequests.getUserStatis(this,
                AppContext.getInstance2().getUid(),
                new String[]{"answerCount", "onlineArticleCount", "followTopicCount", "createTopicCount", "subscribeEbookCount",
                        "collectArticleCount", "fansCount","followCount","refusedArticleCount","reviewingArticleCount","reviewedArticleCount"}, new JsonCallback<LzyResponse<UserStatisModel>>() {
                    @Override
                    public void onSuccess(LzyResponse<UserStatisModel> lzyResponse, Call call, Response response) {
                        // Copies counts into the shared Account: article count from reviewed,
                        // rejected from refused, verify from reviewing, and topic count from
                        // created topics.
                        UserStatisModel result = lzyResponse.getData();
                        final Account account = AppContext.getInstance2().getAccount();
                        account.setFollows(result.getFollowCount());
                        account.setFans(result.getFansCount());
                        account.setArticleCount(result.getReviewedArticleCount());
                        account.setRejectedArticleCount(result.getRefusedArticleCount());
                        account.setVerifyArticleCount(result.getReviewingArticleCount());
                        account.setAnswerCount(result.getAnswerCount());
                        account.setFollowTopicCount(result.getFollowTopicCount());
                        account.setTopicCount(result.getCreateTopicCount());
                    }

                    @Override
                    public void onError(LzyResponse<UserStatisModel> lzyResponse, Call call, Response response, Exception e) {

                    }
                });

        //拉消息数
        RedPointCache.refresh(this, this::updateRedPoint);

    }

    @Override
    public void switchTabForced(int viewId, ITabViewPagerHelper.ICategory category, boolean userTap, boolean force) {
        super.switchTabForced(viewId, category, userTap, force);
        // Applies the cached red-point counts again on each tab switch, without a network call.
        RedPointCountsModel currentCounts = RedPointCache.getRedPointCounts();
        updateRedPoint(currentCounts);
    }

    private void updateRedPoint(@Nullable RedPointCountsModel currentCounts){
        // Nothing changes when no counts are cached or when the message row or adapter is missing.
        if(currentCounts == null)return;
        MineModuleModel model = ((MineViewModel)getViewModel()).findMessageModule();
        if(model ==null || getAdapter() == null){
            return;
        }
        model.setRedPointCount(currentCounts.getTotalCount());
        // With the rows built in onLoad (admin, Q&A, article, collection, message, setting), the
        // message row is at index 4, so only that row is redrawn.
        getAdapter().notifyItemChanged(getItems().indexOf(model));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(LoginEvent event) {
        // A non-null login event fetches the admin row again, with request code 0 and this
        // fragment as the tag.
        if (event == null) return;
        ((MineViewModel)getViewModel()).fetchMyInfo(this, 0);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChanged(StatusHolder statusHolder) {
        if (statusHolder == null) return;
        // Checks for a missing view model first, then updates refresh enabling and the header row
        // for the new login state.
        if (getViewModel()!=null){
            //刷新列表设置
            refreshRecyclerView.setEnableRefresh(LoginGuard.isLoggedIn());//未登录时禁止下拉刷新
            //刷新头部内容
            ((MineViewModel)getViewModel()).fetchMyInfo(this, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationReceived(NotifyPayload notifyData) {
        if(notifyData == null){ return; }
        // Any non-null notification reads the cached counts again rather than fetching new ones.
        RedPointCountsModel currentCounts = RedPointCache.getRedPointCounts();
        updateRedPoint(currentCounts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown, matching the register in init.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The header background moves at 1/1.2 of offset, e.g. 120 gives 100 px.
     */
    @Override
    public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        //头部拖动时背景视差移动
        parallax.setTranslationY(offset/1.2f);
    }

    /**
     * Left empty, like the other listener callbacks below; only header movement is used.
     */
    @Override
    public void onHeaderReleased(RefreshHeader refreshHeader, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader refreshHeader, int headerHeight, int maxDragHeight) {

    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The base refresh is followed by a red-point reload, which then updates the message row.
        RedPointCache.refresh(this, this::updateRedPoint);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onFooterReleased(RefreshFooter refreshFooter, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter refreshFooter, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter refreshFooter, boolean success) {

    }

    @Override
    public void onFooterMoving(RefreshFooter refreshFooter, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader refreshHeader, boolean success) {

    }
}
