/*
 * Handles the end of a touch for search results. Depending on which end of the list is showing, it
 * starts a pull-down refresh or a load-more, using state and helpers inherited from
 * LoadMoreListView. stopLoadMore acts only while a load is in progress, clearing the flag and
 * passing XFooterView.STATE_NORMAL to the footer.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 为搜索结果特殊处理还增加的自定义滑动刷新类
 */
public class SearchLoadMoreListView extends LoadMoreListView {

    public SearchLoadMoreListView(Context context) {
        super(context);
    }

    public SearchLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTouchUp() {
        lastTouchY = -1;
        if (getFirstVisiblePosition() == 0) {
            if (pullRefreshEnable && headerView.getVisibleHeight() > refreshHeight
                    && !refreshHeaderHidden) {
                refreshing = true;
                headerView.setState(XHeaderView.STATE_REFRESHING);
                triggerRefresh();
            } else {
                footerView.hideFooter(pullLoadEnable);
            }
            postResetHeader();
        } else if (getLastVisiblePosition() == this.totalItemCount - 1) {
            if ((totalItemCount > 0 || noPageCountLimit) && pullLoadEnable
                    && footerView.getBottomMargin() > 80) {
                startLoadMore();
            }
            resetFooterHeight();
        }
    }


    @Override
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(XFooterView.STATE_NORMAL);
        }
    }
}
