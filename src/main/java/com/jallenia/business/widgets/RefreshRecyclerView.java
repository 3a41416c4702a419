/*
 * Pull-to-refresh layout that builds its own header, RecyclerView and footer in code and exposes
 * the list through getListView. The other methods are short wrappers over SmartRefreshLayout for
 * refresh, load-more and over-scroll. It also acts as a nested-scrolling child by passing each
 * NestedScrollingChild2 call to a helper created on first use.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.jallenia.utils.AppInfoUtils;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.jallenia.huazhi.R;

public class RefreshRecyclerView extends SmartRefreshLayout implements NestedScrollingChild2 {
    private ClassicsHeader header;
    private RecyclerView listView;
    private SmartRefreshLayout refreshLayout;
    private ClassicsFooter footer;
    private NestedScrollingChildHelper scrollingChildHelper;

    public RefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The header is added before the list, so the list is the content under it. The footer is
     * attached through setRefreshFooter rather than addView.
     */
    protected void init(Context context) {
        refreshLayout = this;
        header = new ClassicsHeader(context, null, 0);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(lp);
        listView = new RecyclerView(getContext());
        // Gives the list a fixed id so it can be found by R.id.listView.
        listView.setId(R.id.listView);
        addView(header);
        addView(listView);
        listView.setOverScrollMode(OVER_SCROLL_NEVER);

        footer = new ClassicsFooter(context);
        footer.setSpinnerStyle(SpinnerStyle.Translate);
        // REFRESH_FOOTER_NOTHING is static, so this text applies to every ClassicsFooter, not only
        // this one.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = AppInfoUtils.getText(R.string.srl_footer_nothing_1);
        setRefreshFooter((RefreshFooter) footer);
        // Keeps the footer following the content once no more data is reported.
        setEnableFooterFollowWhenNoMoreData(true);
    }

    public RecyclerView getListView() {
        return listView;
    }

    public void setRefreshing(boolean refreshing) {
        // false ends a running refresh; refreshes are started by autoRefresh or a pull.
        if (!refreshing) {
            finishRefresh();
        }
    }

    public boolean isRefreshingState() {
        // mState is the state field inherited from SmartRefreshLayout.
        return mState == RefreshState.Refreshing;
    }


    public boolean isLoadingState() {
        return mState == RefreshState.Loading;
    }

    /**
     * Counts only the refresh state; a running load-more returns false.
     */
    public boolean isRefreshing() {
        return isRefreshingState();
    }

    /** Pull-down refresh on or off. */
    public void setPullRefreshEnabled(boolean enabled) {
        setEnableRefresh(enabled);
    }

    /** Pull-up load-more on or off. */
    public void setLoadMoreEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    /** Whether the list shows the over-scroll glow at its ends. */
    public void setOverScrollEnabled(boolean enabled) {
        listView.setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    /** One listener for both refresh and load-more. */
    public void setRefreshListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
    }

    /** Ends a load-more. */
    public void completeLoadMore() {
        finishLoadMore();
    }

    /** Ends a load-more and shows the no-more-data footer. */
    public void showNoMoreData() {
        finishLoadMoreWithNoMoreData();
    }

    @Deprecated
    public SmartRefreshLayout getRefreshLayout() {
        // Returns this view itself.
        return refreshLayout;
    }

    /**
     * Every nested-scroll call goes through getScrollingChildHelper, so none of them sees a null
     * helper.
     */
    @Override
    public boolean startNestedScroll(int axes, int type) {
        return getScrollingChildHelper().startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        getScrollingChildHelper().stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getScrollingChildHelper().hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return scrollingChildHelper;
    }
}
