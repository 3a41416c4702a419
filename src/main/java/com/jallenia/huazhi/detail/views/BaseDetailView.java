/*
 * Shows a detail page's content list inside a pull-to-refresh layout and passes pull gestures on
 * to a callback object taken from the hosting activity. init reads the start index from the route
 * args. onInitView stores the category id as the "aid" param, adopts the activity's view delegate
 * as the callback when it implements DetailItemCallback, and then wires the refresh header and
 * footer to this listener. getData asks the view model for data only while nothing is cached in
 * data, and otherwise replays the cached value through handleOnChanged. showDetail builds the
 * RecyclerView adapter on its first call and later only filters the list and notifies the adapter.
 */
package com.jallenia.huazhi.detail.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.BaseListFragment;
import com.jallenia.business.views.emptyview.EmptyView;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.views.topic.AnswerDetailModel;
import com.jallenia.huazhi.detail.widgets.DetailFooterRefreshLayout;
import com.jallenia.huazhi.detail.widgets.DetailHeaderRefreshLayout;
import com.jallenia.models.detail.ContentParser;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * 详情页基础视图，处理刷新、加载更多及详情列表展示
 */
public class BaseDetailView<M extends BaseViewModel<E>, E> extends BaseViewDelegate<M, E>
        implements ITabViewPagerHelper.TabPage, OnMultiPurposeListener {

    /**
     * Last value given to handleOnChanged. Non-null makes getData replay it instead of loading,
     * and makes switchTabForced do nothing.
     */
    protected E data;

    //数据显示
    private DetailAdapter adapter;
    /**
     * Optional bindings such as this one may be absent from the inflated layout, so each use
     * checks for null first.
     */
    @BindView(R.id.emptyView)
    @Nullable
    protected EmptyView mEmptyView;
    @BindView(R.id.nestedScrollView)
    @Nullable
    protected NestedScrollView mNestedScrollView;
    @BindView(R.id.recyclerView)
    @Nullable
    protected RecyclerView mRecyclerView;
    @BindView(R.id.scrollRootLayout)
    @Nullable
    protected ViewGroup mScrollRootLayout;

    //刷新
    @BindView(R.id.refreshLayout)
    @Nullable
    protected SmartRefreshLayout mRefreshLayout;
    /**
     * Header and footer are required bindings; setupRefreshLayout installs them into
     * mRefreshLayout as its refresh header and footer.
     */
    @BindView(R.id.refreshHeaderLayout)
    protected DetailHeaderRefreshLayout mSmartHeaderLayout;
    @BindView(R.id.refreshFooterLayout)
    protected DetailFooterRefreshLayout mSmartFooterLayout;

    /**
     * Set only when the activity's view delegate implements DetailItemCallback. While it is null,
     * onRefresh and onLoadMore only run their finished hooks.
     */
    protected DetailItemCallback<AnswerDetailModel> answerPresenter;
    /**
     * Taken from the "index" extra. Only index 0 lets the header show the pull-down text, and only
     * while the item is visible.
     */
    protected int startIndex = 0; //初始加载的下标
    /**
     * Set when getData goes to the view model and cleared in handleOnChanged; switchTabForced will
     * not start a second load while it is true.
     */
    protected boolean loading = false;

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        super.init(context, routeConfig);

        // mRouteConfig is assigned by super.init, so it must run first; missing args leave
        // startIndex at 0.
        Intent args = mRouteConfig.getArgs();
        if (args != null) {
            startIndex = args.getIntExtra("index", 0);
        }
    }

    @Override
    protected void onInitView(android.arch.lifecycle.LifecycleOwner owner,
                              RouteConfig<ICommon.IBaseEntity> routeConfig, View view, Bundle savedInstanceState) {
        Intent args = mRouteConfig.getArgs();
        if (args != null) {
            // When args exist they must carry a "category" extra, because putCategoryParam reads
            // its id.
            ITabViewPagerHelper.ICategory category = (ITabViewPagerHelper.ICategory) args.getSerializableExtra("category");
            putCategoryParam(category);
        }

        // mContext must be a CommonActivity or this cast throws; the delegate found may be a
        // different object from this view.
        BaseViewDelegate<?, ?> safely = (BaseViewDelegate) ((CommonActivity) mContext).getViewDelegate();
        if (safely instanceof DetailItemCallback) {
            answerPresenter = (DetailItemCallback) safely;
        }
        // Runs after answerPresenter is resolved, so overrides of setupViews can use it.
        setupViews();
    }

    protected void setupViews() {
        setupRefreshLayout();
    }

    protected void setupRefreshLayout() {
        SmartRefreshLayout refreshLayout = mRefreshLayout;
        if (refreshLayout != null) {
            // With auto load-more off, load-more starts only when the footer is dragged, not when
            // the list merely reaches its end.
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setRefreshHeader((RefreshHeader) mSmartHeaderLayout);
            refreshLayout.setRefreshFooter((RefreshFooter) mSmartFooterLayout);
            // One listener receives refresh, load-more and header/footer movement events.
            refreshLayout.setOnMultiPurposeListener(this);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout,
                  @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * Movement and release callbacks only log, and only when LogUtils reports debug mode.
     */
    @Override
    public void onHeaderMoving(RefreshHeader header, boolean dragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(getClassSimpleName(), "test22 onHeaderMoving offset = " + offset);
        }

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean dragging) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean dragging, float percent, int offset, int footerHeight, int maxDragHeight) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(getClassSimpleName(), "test22 onFooterMoving offset = " + offset);
        }
    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean dragging) {

    }


    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(getClassSimpleName(), "test22 onHeaderReleased ");
        }

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(getClassSimpleName(), "test22 onFooterReleased ");
        }
    }

    /**
     * If the callback says more can load, the footer closes now and onBindFirst gets no
     * completion. Otherwise the lambda is passed and the footer stays open until the callback
     * calls it. onLoadMoreFinished runs in every case, before any such completion.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        if (answerPresenter != null && mRefreshLayout != null) {
            boolean canLoadMore = answerPresenter.canLoadMore();
            if (canLoadMore) {
                mRefreshLayout.finishLoadMore();
            }
            // Checked apart from canLoadMore, so one pass can both finish loading and switch the
            // footer into its no-more-data state.
            if (answerPresenter.hasFooter()) {
                mRefreshLayout.setNoMoreData(true);
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
            answerPresenter.onBindFirst(refreshLayout, canLoadMore ? null : layout -> {
                onLoadMoreComplete(refreshLayout, layout);
            });
        }

        onLoadMoreFinished();
    }


    /**
     * Completion handed to onBindFirst. It asks hasFooter again when called, so the footer state
     * reflects whatever the callback changed meanwhile.
     */
    private void onLoadMoreComplete(RefreshLayout refreshLayout, RefreshLayout secondLayout) {
        refreshLayout.finishLoadMore();
        if (answerPresenter.hasFooter()) {
            mRefreshLayout.setNoMoreData(true);
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (answerPresenter != null && mRefreshLayout != null) {
            boolean canRefresh = answerPresenter.canRefresh();
            // canRefresh() is asked again here; the header also closes at once for the visible
            // item even when refresh is not possible.
            if (answerPresenter.canRefresh() || answerPresenter.isVisibleItem()) {
                mRefreshLayout.finishRefresh();
            }
            //第一条需要判断是不是当前Item,并且下标为0的情况下，才需要设置
            if (answerPresenter.isVisibleItem() && startIndex == 0) {
                mSmartHeaderLayout.setNoMoreData(AppInfoUtils.getText(R.string.enable_pull_down_to_refresh));
            } else {
                mSmartHeaderLayout.setNoMoreData("");
            }

            // The completion is passed only when refresh was not possible at the start. In that
            // case a visible item has its header finished both now and again in onRefreshComplete.
            answerPresenter.onBindSecond(refreshLayout, canRefresh ? null : (layout) -> {
                onRefreshComplete(refreshLayout, layout);
            });
        }
        onRefreshFinished();
    }

    /**
     * Completion for onBindSecond; it evaluates isVisibleItem again when called, so the header
     * text follows the visibility at that moment.
     */
    private void onRefreshComplete(RefreshLayout refreshLayout, RefreshLayout secondLayout) {
        refreshLayout.finishRefresh();
        //第一条需要判断是不是当前Item,并且下标为0的情况下，才需要设置
        if (answerPresenter.isVisibleItem() && startIndex == 0) {
            mSmartHeaderLayout.setNoMoreData(AppInfoUtils.getText(R.string.enable_pull_down_to_refresh));
        } else {
            mSmartHeaderLayout.setNoMoreData("");
        }
    }

    /**
     * Subclass hooks; onRefresh and onLoadMore call them synchronously, whether or not a callback
     * exists.
     */
    protected void onRefreshFinished() {

    }

    protected void onLoadMoreFinished() {


    }

    private void reloadData() {
    }

    /**
     * category and the route params map must be non-null; the id is stored as a string under
     * "aid".
     */
    protected void putCategoryParam(ITabViewPagerHelper.ICategory category) {
        mRouteConfig.getParams().put("aid", String.valueOf(category.getId()));
    }

    @Override
    protected boolean needViewModel() {
        return true;
    }

    @Override
    public View createLayoutView(Context context, ViewGroup root) {
        return View.inflate(context, R.layout.view_article_detail, root);
    }

    /**
     * Subclasses return false to stop the list scrolling by itself; the layout manager asks this
     * on every canScrollVertically call.
     */
    protected boolean isVerticalScrollEnabled() {
        return true;
    }

    public void showDetail(ContentParser contentParser) {
        if (mRecyclerView != null) {
            bindDetailList(contentParser);
        }
    }

    /**
     * The first call creates the layout manager and the adapter. Later calls do not rebuild the
     * adapter; they filter the new parser's list against the existing delegates and notify.
     */
    protected void bindDetailList(ContentParser contentParser) {
        if (mRecyclerView == null) {
            return;
        }

        if (adapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return BaseDetailView.this.isVerticalScrollEnabled();
                }
            });
            adapter = new DetailAdapter(mContext, contentParser, mRouteConfig, mRecyclerView, getItemSpacing());
            // Filtering needs the adapter's delegates, so it must come after the adapter is built
            // and before it is attached.
            BaseListFragment.filterEntities(contentParser.getDataList(), adapter.getDelegates());
            mRecyclerView.setAdapter(adapter);
        } else {
            BaseListFragment.filterEntities(contentParser.getDataList(), adapter.getDelegates());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 20 dp in pixels, for example about 60 px on a density-3 screen, handed to the adapter as
     * item spacing.
     */
    protected int getItemSpacing() {
        return ScreenUtils.dpToPx(20.0F);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only if showDetail ran with a RecyclerView present.
        if (adapter != null) {
            adapter.clearDelegates();
        }
    }

    /**
     * revision is not used: cached data returns at once through handleOnChanged, otherwise the
     * view model is asked to load with 0.
     */
    @Override
    public void getData(int revision) {
        if (data != null) {
            handleOnChanged(data);
            return;
        }
        loading = true;
        //获取数据
        M viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.onLoad(this, mRouteConfig, 0);
        }
    }

    /**
     * Caches after the base handling and ends the loading phase that getData started.
     */
    @Override
    protected void handleOnChanged(E data) {
        super.handleOnChanged(data);
        this.data = data;
        loading = false;
    }

    protected void showEmptyView() {
        if (mEmptyView == null) {
            return;
        }
        mEmptyView.showContent(
                R.drawable.icon_empty_no,
                AppInfoUtils.getText(R.string.msg_no_answer), "", view -> onRetryClick(view));
    }

    /**
     * Without a network connection the user only gets a toast; the reload goes ahead only when the
     * list view exists.
     */
    private void onRetryClick(View view) {

        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showNormalToast(AppInfoUtils.getString(R.string.no_connect_network_empty_tips));
            return;
        }
        if (mRecyclerView != null) {
            reloadData();
        }
    }

    @Override
    public ITabViewPagerHelper.ICategory getCategory() {
        return null;
    }

    @Override
    public void setUserVisible(boolean visible) {

    }

    /**
     * Loads only for the tab the user currently sees and only while nothing is cached. The call is
     * skipped while a load is running or when the layout has no refresh view.
     */
    @Override
    public void switchTabForced(int position, ITabViewPagerHelper.ICategory category, boolean notify, boolean hasCache) {
        if (mFragment.getUserVisibleHint() && data == null) {
            if (loading) {
                return;
            }
            if (mRefreshLayout == null) {
                return;
            }
            getData(1);
        }
    }

    /**
     * Only updates the "aid" param; no data is loaded here.
     */
    @Override
    public void switchTab(int position, ITabViewPagerHelper.ICategory category, boolean hasCache) {
        putCategoryParam(category);
    }

    @Override
    public void refresh() {

    }

    public DetailItemCallback getAnswerPresenter() {
        return answerPresenter;
    }

    @Override
    public void onPause() {
        // JZVideoPlayer state is static, so this stops videos started from any page, not only this
        // one.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, back is reported as unhandled and super is skipped.
        if (JZVideoPlayer.backPress()) {
            return false;
        }
        return super.onBackPressed();
    }

}
