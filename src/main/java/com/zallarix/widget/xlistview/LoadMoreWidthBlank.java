/*
 * A LoadMoreListView whose header is an XHeaderViewWithBlank, with its own touch handling. In this
 * version the header grows only on a downward drag while its top is on screen, and the
 * refreshHeaderHidden and needHide checks are not used. Every setSelection is also reported to an
 * optional listener.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallenia.utils.LogUtils;

public class LoadMoreWidthBlank extends LoadMoreListView {

    private SelectionListener selectionListener;

    public LoadMoreWidthBlank(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadMoreWidthBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreWidthBlank(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
    }

    @Override
    protected XHeaderView createHeaderView(Context context) {
        return new XHeaderViewWithBlank(context);
    }

    /**
     * Replaces the parent's pull logic and ends with onTouchEventSuper, so ListView's handling
     * runs once and the parent's pull code is skipped. Unlike the parent, an upward drag never
     * shrinks the header here, and a release in the middle of the list always hides the footer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastTouchY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // getTop at zero or above means the header's top edge has not scrolled off the
                // list.
                if (getFirstVisiblePosition() == 0 && headerView.getTop() >= 0 && deltaY > 0) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                    notifyScrollCallback();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0) && pullLoadEnable) {
                    // last item, already pulled up or want to pull up.
                    if (totalItemCount <= 0 && !noPageCountLimit) {
                        footerView.onReset();
                    } else {
                        footerView.showFooter();
                    }
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            default:
                lastTouchY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnable && headerView.getVisibleHeight() > refreshHeight) {
                        refreshing = true;
                        headerView.setState(XHeaderView.STATE_REFRESHING);
                        triggerRefresh();
                    } else {
                        footerView.hideFooter(pullLoadEnable);
                    }
                    postResetHeader();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (LogUtils.isDebug()) {
                        LogUtils.debug("XListView", "XListView footer view bottom margin : " + footerView.getBottomMargin());
                    }
                    if (((totalItemCount > 0) || noPageCountLimit) && pullLoadEnable && (footerView.getBottomMargin() > PULL_LOAD_THRESHOLD)) {
                        startLoadMore();
                    }
                    if (footerView.getBottomMargin() < PULL_LOAD_THRESHOLD) {
                        resetFooterState();
                    } else {
                        resetFooterHeight();
                    }
                } else {
                    footerView.hideFooter(pullLoadEnable);
                }
                break;
        }
        return onTouchEventSuper(ev);
    }

    /**
     * 设置头部高度
     */
    public void setHeaderHeight(int headerHeight) {
        headerView.setVisibleHeight(headerHeight);
    }

    /**
     * updateHeaderHeight calls setSelection(0) on each header drag step, so the listener hears
     * position 0 repeatedly during a pull.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (selectionListener != null) {
            selectionListener.onSetSelection(position);
        }
    }

    public void setOnSetSelection(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * The cast holds because createHeaderView always returns an XHeaderViewWithBlank.
     */
    public void setBlankHeight(int height) {
        ((XHeaderViewWithBlank) headerView).setBlankHeight(height);
    }

    public interface SelectionListener {

        void onSetSelection(int position);

    }
}
